/*
 * Plays the R.raw.bg_mic tone while the service runs. onCreate builds the player, each start
 * request begins playback and attaches the loop and error listeners, and onDestroy stops and
 * releases the player. Binding is not supported.
 */
package com.lorvario.icall.utils;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.lorvario.icall.R;

public class MediaService extends Service {
	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		try {
			System.out.println("create player");
			player = new MediaPlayer();
			// MediaPlayer.create returns a player that is already prepared, so start can be called
			// without prepare; it returns null if creation fails.
			player = MediaPlayer.create(this, R.raw.bg_mic);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		player.start();
		// The completion listener restarts playback, which makes the tone repeat.
		player.setOnCompletionListener(new MediaCompletionListener(this));
		player.setOnErrorListener(new PlayerErrorListener(this));
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		player.stop();
		player.release();
		super.onDestroy();
	}

}
