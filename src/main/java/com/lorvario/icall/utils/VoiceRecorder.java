/*
 * Records microphone audio as AMR narrowband in a 3GP file inside the icall/sendAudio folder of
 * external storage. The constructor sets the file path once. start checks that storage is mounted,
 * creates the parent folders and starts a new MediaRecorder; stop ends and releases it;
 * getAmplitude reads the peak level in between. The recorder field is the state these methods
 * share, and start sets it.
 */
package com.lorvario.icall.utils;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {
	MediaRecorder recorder;
	public final String filePath;
	public String relativePath;
	private static int sampleRate = 8000;

	public VoiceRecorder(String path) {
		filePath = buildPath(path);
	}

	/**
	 * Example: "msg1" becomes "/msg1.amr", giving relativePath "msg1.amr" and a filePath ending in
	 * "/icall/sendAudio/msg1.amr"; a path that already has a dot anywhere gets no extension added.
	 */
	private String buildPath(String path) {
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		if (!path.contains(".")) {
			path += ".amr";
		}
		this.relativePath = path.substring(1);
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/icall/sendAudio" + path;
	}

	/**
	 * Starts recording to the file path.
	 * 
	 * @throws IOException
	 */
	public void start() throws IOException {
		String state = android.os.Environment.getExternalStorageState();
		if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD Card is not mounted," + "It is  " + state
					+ ".");
		}

		File directory = new File(filePath).getParentFile();
		// exists() is checked first, so mkdirs runs only for a missing folder, and an exception is
		// thrown only if that fails.
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("Path to file could not be created");
		}
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// MediaRecorder needs this order: source, format, encoder, output file, prepare,
			// start.
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
		} catch (IllegalStateException e) {
		}
	}

	/**
	 * Stops recording and releases the recorder.
	 * 
	 * @throws IOException
	 */
	public void stop() throws IOException {
		try {
			// stop throws a RuntimeException when no valid audio was recorded; it is swallowed so
			// release still runs.
			recorder.stop();
		} catch (RuntimeException e) {
		}
		recorder.release();
	}


	public double getAmplitude() {
		// Returns the peak since the last call, which is 0 on the first call, and 0 when there is
		// no recorder.
		return recorder != null ? recorder.getMaxAmplitude() : 0;
	}

	/**
	 * Stops the recorder, waits 100 ms, resets and releases it, and sets recorder to null so
	 * getAmplitude returns 0 afterwards.
	 */
	private void release() {

		if (recorder != null) {
			try {
				recorder.setOnErrorListener(null);
				recorder.setOnInfoListener(null);
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					Log.e("record", "sleep for second stop error!!");
				}
			}
		}
		try {
			recorder.stop();

		} catch (Exception e) {
			Log.e("record", "stop fail2", e);

		}
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Log.e("TAG", "sleep for reset error Error", e);
		}
		recorder.reset();
		recorder.release();
		recorder = null;
	}
}
