/*
 * Static helpers for HTTP GET and form POST, built on either HttpURLConnection or Apache
 * HttpClient. Every method passes the response body through readInputStream, which drains a stream
 * into a byte array and closes it; the String variants decode the bytes as UTF-8. They differ on a
 * non-200 status: getDataFromNet returns null, getImage throws, and the HttpClient methods return
 * whatever body came back. Each call opens its own connection or client, so no state is shared
 * between calls.
 */
package com.valriren.smartphone.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 该类封装了网络操作的一些方法：包括GET请求 POST请求
 */
public class HttpUtils {
	/**
	 * 通过GET请求获取数据，以utf-8字符串返回，响应码不是200时返回null
	 * @throws Exception 
	 */
	public static String getDataFromNet(String path) throws Exception 
	{
		// A malformed path throws MalformedURLException to the caller.
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Only the connect timeout is set; reading the body uses the connection's default read
		// timeout.
		conn.setConnectTimeout(15 * 1000);
		conn.setRequestMethod("GET");
		// getResponseCode is what actually sends the request and waits for the status line.
		if (conn.getResponseCode() == 200) 
		{
			byte[] data = readInputStream(conn.getInputStream());
			conn.disconnect();
			return new String(data,"utf-8");
		}
		conn.disconnect();
		return null;
	}	
	/**
	 * 通过HttpClient向网站发出相应的GET请求
	 */
	public static String getDataFromHttpClient(String url)
	{
		// Any failure, including network errors and decoding, is caught here and turned into a
		// null return.
		try {
			HttpClient httpClient=new DefaultHttpClient();
			HttpGet get=new HttpGet(url);
			HttpResponse httpResponse=httpClient.execute(get);
			HttpEntity entity=httpResponse.getEntity();
			// The status is only logged, so an error page's body is returned like a normal
			// response.
			Log.i("LoginActivity", "response.getStatusLine().getStatusCode()="+httpResponse.getStatusLine().getStatusCode());
			byte[] data=readInputStream(entity.getContent());
			return new String(data,"utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	
	public static byte[] readInputStream(InputStream inputStream) throws IOException 
	{
		// The loop copies at most 1024 bytes per read until read returns -1; for example, a
		// 2500-byte body can arrive as 1024, 1024 and 452 bytes.
		byte[] buffer = new byte[1024];  
	    int len = -1;  
	    ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
	    while ((len = inputStream.read(buffer)) != -1) {  
	      outStream.write(buffer, 0, len);  
	    }  
	    outStream.close();  
	    // The caller's stream is closed here, so callers must not read from it afterward.
	    inputStream.close(); 
		return outStream.toByteArray();
	}
	
	/** 
	 * 通过GET请求获取图片的字节数组
	 */  
	public static byte[] getImage(String path) throws Exception
	{  
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// This timeout is shorter than the 15 seconds used by getDataFromNet.
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		// A status other than 200 throws instead of returning null, unlike getDataFromNet.
		if (conn.getResponseCode() == 200)
		{
			return readInputStream(conn.getInputStream());
		}
		else
		{
			throw new Exception("请求路径失败");
		}
		
	}
	
	/**
	 * Sends a GET with the credentials, scoped to the URL's host and port (the port is -1 when the
	 * URL has none).
	 */
	public static byte[] getDigestFromHttpClient(String url,Map<String, String> map) throws ClientProtocolException, IOException 
	{
		HttpGet get=new HttpGet(url);
		String hostname=get.getURI().getHost();
		int port =get.getURI().getPort();
		
		// A null realm lets the credentials answer a challenge from any realm on that host and
		// port.
		AuthScope authScope=new AuthScope(hostname, port, null);
		UsernamePasswordCredentials credentials=new UsernamePasswordCredentials("YOUR_USERNAME", "YOUR_PASSWORD");
		BasicCredentialsProvider provider=new BasicCredentialsProvider();
		provider.setCredentials(authScope, credentials);
		DefaultHttpClient httpClient=new DefaultHttpClient();
		httpClient.setCredentialsProvider(provider);
		// A null or empty map adds no headers.
		if(map!=null && !map.isEmpty())
		{
			for (Map.Entry<String, String> header : map.entrySet()) 
			{
				get.addHeader(header.getKey(),header.getValue());
			}
		}
		// The credentials provider is consulted only when the server answers with an
		// authentication challenge.
		HttpResponse response=httpClient.execute(get);
		HttpEntity entity=response.getEntity();
		InputStream in=entity.getContent();
		// The body is returned whatever the status code, and exceptions from execute propagate to
		// the caller.
		return readInputStream(in);
	}

	/** 
	 * 以表单参数发送POST请求
	 * @throws Exception 
	 */  
	public static byte[] sendPostRequestHttpClient(String path, Map<String, String> params, String encoding) throws Exception
	{  
				List<NameValuePair> pairs=new ArrayList<NameValuePair>();
				// A null or empty map still sends a POST, with an empty form body.
				if(params!=null && !params.isEmpty())
				{
					for (Map.Entry<String, String> param : params.entrySet()) 
					{
						pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
					}
				}
				// encoding is used to URL-encode the pairs; for example, {"a":"b c"} with UTF-8
				// becomes "a=b+c". An unsupported encoding name throws
				// UnsupportedEncodingException.
				UrlEncodedFormEntity entity=new UrlEncodedFormEntity(pairs, encoding);
				HttpPost post=new HttpPost(path);
				post.setEntity(entity);
				DefaultHttpClient httpClient=new DefaultHttpClient();
				HttpResponse response=httpClient.execute(post);
				HttpEntity httpEntity=response.getEntity();
				InputStream in=httpEntity.getContent();
				return readInputStream(in);
	}  
}
