/*
 * Writes diagnostics to fixed files on external storage. writeErrorLog appends one framed block
 * per call to icallError.log: a timestamp, then device model, OS release and app versionName, then
 * the stack trace. dumpLogcat copies the current logcat buffer into icallLogs.log, replacing what
 * was there. Both methods are static, keep no state and pass I/O errors on to the caller.
 */
package com.lorvario.icall.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashLogger {
	/**
	 * Appends the exception with device and app version info to the error log.
	 */
	public static void writeErrorLog(Throwable ex, Context context) throws FileNotFoundException, IOException {
		// If the package lookup fails, the version stays empty and the log shows "App_Version:"
		// with nothing after it.
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String filePath = "/sdcard/icallError.log";
			// The second argument true opens the file in append mode, so entries from several
			// crashes pile up.
			FileOutputStream fos = new FileOutputStream(filePath, true);
			PrintStream p = new PrintStream(fos);

			String info = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date());
			// write(int) writes one byte; the two newlines separate this block from the one before
			// it.
			p.write('\n');
			p.write('\n');
			p.write("*****************************************************"
					.getBytes());
			p.write('\n');
			p.write(info.getBytes());
			p.write('\n');
			// Model, OS release and app version share one line, separated by tabs.
			p.write(android.os.Build.MODEL.getBytes());
			p.write('\t');
			p.write(("System_Version:" + android.os.Build.VERSION.RELEASE).getBytes());
			p.write('\t');
			p.write(("App_Version:" + version).getBytes());
			p.write('\n');
			// The trace goes through the same PrintStream, so it lands between the two star rules.
			ex.printStackTrace(p);
			p.write("*****************************************************"
					.getBytes());
			p.write('\n');
			p.write('\n');
			p.flush();
			p.close();
	}

	/**
	 * Writes the current logcat output to a file on the SD card.
	 */
	public static void dumpLogcat() throws IOException {
		// "-d" makes logcat dump the buffer and exit, so readLine reaches the end instead of
		// waiting for new output.
		Process process = Runtime.getRuntime().exec("logcat -d");
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(process.getInputStream()));
		// No append flag, so each dump replaces the previous file.
		FileOutputStream fos = new FileOutputStream("/sdcard/icallLogs.log");
		BufferedWriter bufferedWriter = new BufferedWriter(
				new OutputStreamWriter(fos));
		String line = "";
		while ((line = bufferedReader.readLine()) != null) {
			bufferedWriter.write(line);
			// readLine strips line endings, so one is added back after each line.
			bufferedWriter.write("\n");
		}
		bufferedReader.close();
		bufferedWriter.close();
	}
}
