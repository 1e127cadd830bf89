package com.lorvario.icall.utils;

class PlayerPauseRunnable2 implements Runnable {
	@Override
	public void run() {
		SoundPlayer.player.pause();
	}
}
