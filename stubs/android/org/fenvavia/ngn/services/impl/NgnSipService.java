// Stand-in for the NGN/doubango stack's SIP service: registers the configured identity with the softswitch
// (the in-process FarEnd) through its NgnSipStack.
package org.fenvavia.ngn.services.impl;

import android.content.Context;

import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.services.INgnConfigurationService;
import org.fenvavia.ngn.services.INgnSipService;
import org.fenvavia.ngn.sip.NgnSipStack;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;

public class NgnSipService implements INgnSipService {
	private NgnSipStack mSipStack;

	@Override
	public synchronized boolean register(Context context) {
		// The engine must be started before the stack can send anything.
		if (!NgnEngine.getInstance().isStarted()) {
			return false;
		}
		INgnConfigurationService config = NgnEngine.getInstance().getConfigurationService();
		if (mSipStack == null) {
			mSipStack = new NgnSipStack();
		}
		return mSipStack.register(context.getApplicationContext(),
				config.getString(NgnConfigurationEntry.IDENTITY_IMPU, ""),
				config.getString(NgnConfigurationEntry.IDENTITY_IMPI, ""),
				config.getString(NgnConfigurationEntry.IDENTITY_PASSWORD, ""));
	}

	@Override
	public synchronized boolean unRegister() {
		return mSipStack != null && mSipStack.unRegister();
	}

	@Override
	public synchronized boolean isRegistered() {
		return mSipStack != null && mSipStack.isRegistered();
	}

	@Override
	public synchronized NgnSipStack getSipStack() {
		return mSipStack;
	}
}
