// Stand-in for the NGN/doubango stack's SIP service (registration with the softswitch).
package org.fenvavia.ngn.services;

import android.content.Context;

import org.fenvavia.ngn.sip.NgnSipStack;

public interface INgnSipService {
	/** Sends a REGISTER with the identity in the configuration; true when it went out. */
	boolean register(Context context);

	boolean unRegister();

	boolean isRegistered();

	/** The stack, or null before the first register. */
	NgnSipStack getSipStack();
}
