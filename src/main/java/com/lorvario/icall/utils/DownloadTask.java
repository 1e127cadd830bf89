/*
 * Downloads an image on a background thread, decodes it into a Bitmap and saves it through
 * DrawableUtils, then passes the result to onResult on the UI thread. The type set in the
 * constructor picks the target: "1" saves "headpic.jpg" using params[1], and any other value saves
 * "startImg.jpg". Subclasses override onResult, which receives null.
 */
package com.lorvario.icall.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, String, String> {

	@Override
	protected String doInBackground(String... params) {
		return downloadImage(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onResult(result);
	}

	private String type = "1";

	public DownloadTask(String type) {
		this.type = type;
	}

	protected void onResult(String result) {
	}

	/**
	 * params[0] is the URL, and params[1] is read only when type is "1". Any exception is
	 * swallowed, so onResult cannot tell a failure from a success.
	 */
	protected String downloadImage(String... params) {
		try {
			URL url = new URL(params[0]);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream in = conn.getInputStream();
			Bitmap b = BitmapFactory.decodeStream(in);
			if(type.equals("1")){
				DrawableUtils.saveBitmap(b, params[1], "headpic.jpg");
			}else{
				DrawableUtils.saveBitmap(b, "startImg.jpg");
			}
			in.close();
		} catch (Exception e) {
		}
		return null;
	}
}
