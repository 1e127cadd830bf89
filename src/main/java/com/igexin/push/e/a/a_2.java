/*
 * Runs one HTTP request described by the b_2 in field a on a thread lowered to background
 * priority. It sends a GET when a has neither body bytes (f_2) nor a body stream (g_2), and a POST
 * otherwise. Any exception or non-200 status is passed to a.a(Exception) and rethrown. A 200 body
 * is read in full and passed to a.a(byte[]), and then a is handed to com.igexin.a.a.b.d.c(). f()
 * aborts the request kept in b.
 */
package com.igexin.push.e.a;

import android.os.Process;

import com.igexin.a.a.d.d;

import java.io.ByteArrayInputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class a_2 extends d
{
	public HttpClient c;
	public HttpRequestBase b;
	public b_2 a;

	public a_2(b_2 request)
	{
		super(0);
		this.a = request;
	}

	@Override
	public final int b()
	{
		return -2147483639;
	}

	@Override
	public void d()
	{
		this.z = true;
	}

	@Override
	protected void e()
	{
	}

	@Override
	public void f()
	{
		super.f();
		// Aborting makes an execute still blocked in a_() end with an exception.
		if (this.b != null)
			this.b.abort();
		this.c = null;
	}

	@Override
	public final void a_()
	{
		try
		{
			super.a_();
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			// Without a or its URL e, returns before any client is created.
			if ((this.a == null) || (this.a.e == null))
				return;
			this.c = new DefaultHttpClient();
			HttpResponse response;
			try
			{
				if ((this.a.f_2 == null) && (this.a.g_2 == null))
				{
					HttpGet httpGet = new HttpGet(URI.create(this.a.e));
					this.b = httpGet;
					response = this.c.execute(httpGet);
				}
				else
				{
					HttpPost httpPost = new HttpPost(URI.create(this.a.e));
					this.b = httpPost;
					// The stream wins when both are set, and h is its length.
					if (this.a.g_2 != null)
						httpPost.setEntity(new InputStreamEntity(this.a.g_2, this.a.h));
					else
						httpPost.setEntity(new InputStreamEntity(new ByteArrayInputStream(this.a.f_2), this.a.f_2.length));
					response = this.c.execute(httpPost);
				}
			}
			catch (Exception e)
			{
				this.a.a(e);
				throw e;
			}
			// A 404, for example, becomes an exception with message "Http response code is : 404".
			if (response.getStatusLine().getStatusCode() != 200)
			{
				Exception failure = new Exception("Http response code is : " + response.getStatusLine().getStatusCode());
				this.a.a(failure);
				throw failure;
			}
			try
			{
				this.a.a(EntityUtils.toByteArray(response.getEntity()));
				com.igexin.a.a.b.d.c().a(this.a);
				com.igexin.a.a.b.d.c().d();
			}
			catch (Exception e)
			{
				this.a.a(e);
				throw e;
			}
		}
		catch (Throwable thrown)
		{
			// Lets the checked exceptions above leave a_(), which declares none.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
