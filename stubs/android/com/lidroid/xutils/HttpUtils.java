/*
 * Stand-in for xUtils' com.lidroid.xutils.HttpUtils: download(url, target, autoResume,
 * autoRename, callback) really downloads the URL into the target file over HTTP on its own
 * thread, reporting onStart, then onSuccess (the file) or onFailure, or onCancelled
 * once its HttpHandler is cancelled, each on the main thread. With autoResume a partly downloaded
 * target is continued (a Range request). The file keeps the target's name.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			boolean autoRename, final RequestCallBack<File> callback) {
		final HttpHandler<File> httpHandler = new HttpHandler<File>();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		new Thread() {
			@Override
			public void run() {
				File file = new File(target);
				HttpURLConnection conn = null;
				try {
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					long done = autoResume && file.exists() ? file.length() : 0;
					conn = (HttpURLConnection) new URL(url).openConnection();
					if (done > 0) {
						conn.setRequestProperty("Range", "bytes=" + done + "-");
					}
					int code = conn.getResponseCode();
					if (code == 416) {
						// The file is already whole.
						post(httpHandler, callback, new ResponseInfo<File>(file), null);
						return;
					}
					if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
						throw new HttpException("response status error, code: " + code);
					}
					if (code == HttpURLConnection.HTTP_OK) {
						done = 0;
					}
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file, done > 0);
					byte[] buffer = new byte[8192];
					int count;
					// No progress is reported while copying, unlike xUtils, which calls onLoading.
					while (!httpHandler.isCancelled() && (count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
					out.close();
					in.close();
					post(httpHandler, callback, new ResponseInfo<File>(file), null);
				} catch (HttpException e) {
					post(httpHandler, callback, null, e);
				} catch (Exception e) {
					post(httpHandler, callback, null, new HttpException(e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
		return httpHandler;
	}

	private void post(final HttpHandler<File> httpHandler, final RequestCallBack<File> callback,
			final ResponseInfo<File> info, final HttpException error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (httpHandler.isCancelled()) {
					callback.onCancelled();
				} else if (error != null) {
					callback.onFailure(error, error.getMessage());
				} else {
					callback.onSuccess(info);
				}
			}
		});
	}
}
