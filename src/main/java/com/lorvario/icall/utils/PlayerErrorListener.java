package com.lorvario.icall.utils;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;

/**
 * Attached to MediaService's player; logs the what and extra codes of each error.
 */
class PlayerErrorListener implements OnErrorListener {

	private final MediaService service;

	PlayerErrorListener(MediaService service) {

		this.service = service;
	}

	// The error is taken as handled, so the completion listener does not restart a failed player
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		System.out.println("player error " + what + "," + extra);
		return true;
	}

}
