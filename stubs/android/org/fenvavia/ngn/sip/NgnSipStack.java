// Stand-in for the NGN/doubango SIP stack object (native code): plain, in-process. It registers with the
// softswitch stand-in (FarEnd) and broadcasts the stack's events through the app's Context it was given at
// register, as the real stack does.
package org.fenvavia.ngn.sip;

import android.content.Context;
import android.content.Intent;

import org.fenvavia.ngn.FarEnd;
import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventTypes;
import org.fenvavia.tinyWRAP.SipStack;

public class NgnSipStack extends SipStack {
	private Context mContext;
	private String mImpu;

	/** Sends the REGISTER: REGISTRATION_INPROGRESS, then the softswitch's answer (REGISTRATION_OK or _NOK). */
	public boolean register(Context context, String impu, String impi, String password) {
		mContext = context;
		mImpu = impu;
		broadcastRegistration(NgnRegistrationEventTypes.REGISTRATION_INPROGRESS);
		broadcastRegistration(FarEnd.register(this, impi, password)
				? NgnRegistrationEventTypes.REGISTRATION_OK : NgnRegistrationEventTypes.REGISTRATION_NOK);
		return true;
	}

	/** Ends the registration: UNREGISTRATION_INPROGRESS, then UNREGISTRATION_OK. False when not registered. */
	public boolean unRegister() {
		if (!isRegistered()) {
			return false;
		}
		broadcastRegistration(NgnRegistrationEventTypes.UNREGISTRATION_INPROGRESS);
		FarEnd.unRegister(this);
		broadcastRegistration(NgnRegistrationEventTypes.UNREGISTRATION_OK);
		return true;
	}

	public boolean isRegistered() {
		return FarEnd.isRegistered(this);
	}

	/** Stops the stack (the network went away): the registration is lost without any event. */
	public boolean stop() {
		FarEnd.unRegister(this);
		return true;
	}

	/** ENUM lookup of a number; no DNS is reachable from the stand-in, so it finds nothing. */
	public String dnsENUM(String service, String e164num, String domain) {
		return null;
	}

	/** The domain of the registered identity ("sip:user@domain"). */
	public String getDomain() {
		return mImpu == null ? "" : mImpu.substring(mImpu.indexOf('@') + 1);
	}

	void broadcast(Intent intent) {
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
	}

	private void broadcastRegistration(NgnRegistrationEventTypes type) {
		Intent intent = new Intent(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT);
		intent.putExtra(NgnEventArgs.EXTRA_EMBEDDED, new NgnRegistrationEventArgs(type));
		broadcast(intent);
	}
}
