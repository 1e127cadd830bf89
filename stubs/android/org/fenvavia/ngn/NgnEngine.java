// Stand-in for the NGN/doubango stack's engine: holds the stack's services (plain, in-process). The app's
// com.valriren.smartphone.Engine extends it.
package org.fenvavia.ngn;

import org.fenvavia.ngn.services.INgnConfigurationService;
import org.fenvavia.ngn.services.INgnHistoryService;
import org.fenvavia.ngn.services.INgnSipService;
import org.fenvavia.ngn.services.impl.NgnConfigurationService;
import org.fenvavia.ngn.services.impl.NgnContactService;
import org.fenvavia.ngn.services.impl.NgnHistoryService;
import org.fenvavia.ngn.services.impl.NgnSipService;
import org.fenvavia.ngn.services.impl.NgnSoundService;

public class NgnEngine {
	protected static NgnEngine sInstance;

	private boolean mStarted;
	private final INgnConfigurationService mConfigurationService = new NgnConfigurationService();
	private final INgnSipService mSipService = new NgnSipService();
	private final INgnHistoryService mHistoryService = new NgnHistoryService();
	private final NgnSoundService mSoundService = new NgnSoundService();
	private final NgnContactService mContactService = new NgnContactService();

	public static NgnEngine getInstance() {
		if (sInstance == null) {
			sInstance = new NgnEngine();
		}
		return sInstance;
	}

	/**
	 * Only marks the engine started and always returns true, unlike the stack's engine, which
	 * starts each of its services here and can report failure.
	 */
	public synchronized boolean start() {
		mStarted = true;
		return true;
	}

	public synchronized boolean isStarted() {
		return mStarted;
	}

	public INgnConfigurationService getConfigurationService() {
		return mConfigurationService;
	}

	public INgnSipService getSipService() {
		return mSipService;
	}

	public INgnHistoryService getHistoryService() {
		return mHistoryService;
	}

	public NgnSoundService getSoundService() {
		return mSoundService;
	}

	public NgnContactService getContactService() {
		return mContactService;
	}
}
