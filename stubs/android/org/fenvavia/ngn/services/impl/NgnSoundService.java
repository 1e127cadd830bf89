// Stand-in for the NGN/doubango stack's sound service. No audio here: it keeps whether the ring tone
// (incoming call) is playing; the ring-back tone (outgoing call ringing) is not kept.
package org.fenvavia.ngn.services.impl;

public class NgnSoundService {
	private boolean mRingTone;

	public void startRingTone() {
		mRingTone = true;
	}

	public void stopRingTone() {
		mRingTone = false;
	}

	public void startRingBackTone() {
	}

	public void stopRingBackTone() {
	}

	public boolean isRingTonePlaying() {
		return mRingTone;
	}
}
