package com.lorvario.icall.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one looping sound at a time, such as the ring-back tone of an outgoing call, until stop().
 */
public class SoundPlayer {

	static MediaPlayer player;

	public static synchronized void play(Context context, int resId) {
		// Stops first so a second play never leaves the earlier loop running.
		stop();
		player = MediaPlayer.create(context, resId);
		// create may return null, and then nothing plays.
		if (player != null) {
			player.setLooping(true);
			player.start();
		}
	}

	public static synchronized void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
