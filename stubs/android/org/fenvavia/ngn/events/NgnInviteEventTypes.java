// Stand-in for the NGN/doubango stack's invite (call) event types.
package org.fenvavia.ngn.events;

public enum NgnInviteEventTypes {
	INCOMING,
	INPROGRESS,
	RINGING,
	EARLY_MEDIA,
	CONNECTED,
	TERMWAIT,
	TERMINATED,
	SIP_RESPONSE
}
