// Stand-in for the NGN/doubango stack's sound service. No audio here: it keeps whether the ring tone
// (incoming call) and the ring-back tone (outgoing call ringing) are playing.
package org.fenvavia.ngn.services.impl;

public class NgnSoundService {
	private boolean mRingTone;
	private boolean mRingBackTone;

	public void startRingTone() {
		mRingTone = true;
	}

	public void stopRingTone() {
		mRingTone = false;
	}

	public void startRingBackTone() {
		mRingBackTone = true;
	}

	public void stopRingBackTone() {
		mRingBackTone = false;
	}

	public boolean isRingTonePlaying() {
		return mRingTone;
	}

	public boolean isRingBackTonePlaying() {
		return mRingBackTone;
	}
}
