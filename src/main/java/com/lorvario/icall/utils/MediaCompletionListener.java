/*
 * Makes a MediaPlayer loop by starting it again each time playback completes; MediaService
 * attaches it to its player.
 */
package com.lorvario.icall.utils;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

class MediaCompletionListener implements OnCompletionListener {

	private final MediaService service;

	MediaCompletionListener(MediaService service) {

		this.service = service;
	}

	// Restarts playback so the tone loops
	@Override
	public void onCompletion(MediaPlayer mp) {
		try {
			mp.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

}
