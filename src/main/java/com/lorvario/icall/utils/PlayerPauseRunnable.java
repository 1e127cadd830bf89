/*
 * Pauses the static player held by SoundPlayer when run, and keeps no state of its own.
 */
package com.lorvario.icall.utils;

class PlayerPauseRunnable implements Runnable {
	@Override
	public void run() {
		SoundPlayer.player.pause();
	}
}
