/*
 * Runs the in-app update: showUpdateDialog asks for confirmation, and its OK listener calls
 * showDownloadDialog, which shows a non-cancelable progress dialog and starts ApkDownloadTask. The
 * task downloads the APK into <external storage>/icall/update off the UI thread and reports
 * [content length, bytes so far] to the dialog views. On completion it dismisses the dialog and
 * installs the APK only if its signer set equals the running app's; otherwise the file is deleted.
 * The view fields are assigned in showDownloadDialog, so the task must start only from there.
 */
package com.lorvario.icall.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvario.icall.R;
import com.lorvario.icall.view.dialog.ConfirmDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * 版本更新
 *
 */
public class UpdateManager {
	
	private Dialog dialog;
	private TextView titleView = null;
	private TextView percentView = null;
	private ProgressBar progressBar = null;
	private Context context;
	
	public UpdateManager(Context context) {
		this.context = context;
	}

	public void showUpdateDialog(String versionName,String versionDescription,final String apkUrl){
		StringBuffer sb = new StringBuffer();
		sb.append("版本号："+ versionName).append("\n");
		sb.append("版本描述："+ versionDescription);
		ConfirmDialog confirmDialog =  new ConfirmDialog(this.context, "检测到有新版本" + versionName + ",确定要更新吗?");
		confirmDialog.show();
		confirmDialog.getOkButton().setOnClickListener(new UpdateClickListener(this,confirmDialog, apkUrl));
	}

	void showDownloadDialog(String apkPath) {
		this.dialog = new Dialog(this.context, R.style.pop_dialog);//设置样式
		View v = LayoutInflater.from(this.context).inflate(R.layout.update_dialog_layout, null);
		titleView = (TextView) v.findViewById(R.id.title);
		percentView = (TextView) v.findViewById(R.id.percent);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		dialog.setContentView(v);
		// The back key and outside taps cannot close it; onDownloadFinished dismisses it once the
		// task completes.
		dialog.setCancelable(false);
		dialog.show();
		new ApkDownloadTask().execute(new String[]{apkPath});
	}

	/**
	 * 下载apk
	 */
	class ApkDownloadTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected Object doInBackground(Object... apkPaths) {
			// execute received a String[], which Java passes as the varargs array itself, so the
			// cast holds.
			return downloadFile((String[])apkPaths);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			onDownloadFinished((String)result);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			updateProgress((Integer[]) values);
		}

		protected void onDownloadFinished(String downloadFilePath) {
			dialog.dismiss();
			if (!TextUtils.isEmpty(downloadFilePath)) {
				File apkFile = new File(downloadFilePath);
				if (hasMatchingSignature(apkFile)) {
					installApk(apkFile);
				} else {
					apkFile.delete();
				}
			}
		}

		protected void updateProgress(Integer... values) {
			// -1 in the first slot comes from an HTTP error status, or from getContentLength when
			// the server sent no length; no percentage is shown in either case.
			if (values[0] == -1) {
				//该apk不存在或获取不到长度
			} else {
				if (values[0].intValue() == values[1].intValue()) {
					titleView.setText("下载完成");
				}
				// The ratio is rounded to two decimals before scaling, e.g. 700 of 1024 bytes is
				// 0.6836, formatted as 0.68, which gives 68; Locale.US keeps the decimal point a
				// dot for parseDouble.
				int percent = (int) (Double.parseDouble(String.format(Locale.US, "%.2f",(double) values[1] / (double) values[0])) * 100);
				progressBar.setProgress(percent);
				percentView.setText(percent + "%");
			}
		}

		protected String downloadFile(String... apkPaths) {
			URL url = null;
			try {
				url = new URL(apkPaths[0]);
			} catch (MalformedURLException e2) {
				//url异常
				e2.printStackTrace();
			}
			int contentLength = 0;
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			File downloadFile = null;
			try {
				conn = (HttpURLConnection) url.openConnection();
				is = conn.getInputStream();
				contentLength = conn.getContentLength();
				// substring keeps the leading slash of the last URL segment, and File treats it as
				// a child name, so …/app.apk lands at icall/update/app.apk and overwrites any
				// older file there.
				downloadFile = new File(Environment.getExternalStorageDirectory()+"/icall/update",apkPaths[0].substring(apkPaths[0].lastIndexOf("/")));
				if(!downloadFile.getParentFile().exists()){
					downloadFile.getParentFile().mkdirs();
				}
				downloadFile.createNewFile();
				fos = new FileOutputStream(downloadFile);
				byte[] b = new byte[1024];
				int count = 0;
				int temp = 0;
				int code = conn.getResponseCode();
				if (code < 400){
					while ((temp = is.read(b)) != -1) {
						count += temp;
						fos.write(b, 0, temp);
						this.publishProgress(new Integer[]{contentLength,count });
					}
				} else{
					this.publishProgress(new Integer[]{-1});
					downloadFile = null;
				}
			} catch (FileNotFoundException e1) {
				//文件异常
				e1.printStackTrace();
			} catch (IOException e1) {
				// 其他异常
				e1.printStackTrace();
			} finally {
				try {
					if (fos != null)
						fos.close();
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null)
					conn.disconnect();
			}
			// An empty path makes onDownloadFinished skip installation; after an IOException
			// mid-copy, the partly written file's path is still returned, and hasMatchingSignature
			// decides its fate.
			return downloadFile == null?"":downloadFile.getPath();
		}

	}

	private boolean hasMatchingSignature(File apkFile) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo ownInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (ownInfo.signatures == null || ownInfo.signatures.length == 0) {
				return false;
			}
			// Compares the signer sets without regard to order; Signature.equals compares raw
			// bytes, so one extra or missing signer fails the match.
			return new HashSet<Object>(Arrays.asList((Object[]) ownInfo.signatures))
					.equals(new HashSet<Object>(Arrays.asList((Object[]) archiveInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
}
