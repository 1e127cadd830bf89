// Stand-in for the far end of the NGN/doubango SIP stack: the VOS softswitch the app registers with and the
// phone on the other side of each call, in-process (no network). What the far end does reaches the app as the
// stack's real broadcasts (registration and invite events) through the app's Context, so its receivers run.
//
// Controls (tests and the start), all static:
//   answer()                 the current outgoing call is answered: CONNECTED. False when there is none.
//   busy()                   the current outgoing call, not yet answered, ends "Busy Here": TERMINATED.
//   hangUp()                 the far end hangs up the current call (answered or not): TERMINATED.
//   end(String phrase)       the current call ends with that SIP reason phrase ("Not Found",
//                            "Temporarily Unavailable", "Decline", ...): TERMINATED.
//   ringIn(String number)    a voice call from number comes in to the registered phone: INCOMING, remote
//                            party "sip:number@<domain>". Returns the session id, -1 when no phone is registered.
//   ringInVideo(String number)  the same with a video call (AudioVideo).
//   account(String impi, String password)  the softswitch knows this account: a REGISTER of it with another
//                            password is refused (REGISTRATION_NOK). Any other account is accepted
//                            (REGISTRATION_OK).
//   dtmf()                   the DTMF digits ("0"-"9", "*", "#") the far end got since the last call began.
//   registeredUser()         the account (impi) registered now, or null.
//   reset()                  forget accounts, the registration, every session and the digits (each test
//                            begins with it: the stand-in's state is static).
// Called by the stand-in stack itself: register, unRegister, isRegistered, invite, dtmf(session, digit),
// callEnded.
// A call goes: outgoing INPROGRESS -> RINGING (the far end rings at once) -> CONNECTED (answer) ->
// TERMINATED; incoming INCOMING -> CONNECTED (the app accepts) -> TERMINATED. A local hang-up sends TERMWAIT
// ("Terminating dialog") then TERMINATED.
package org.fenvavia.ngn;

import java.util.HashMap;
import java.util.Map;

import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.fenvavia.ngn.sip.NgnSipStack;

public class FarEnd {
	private static final Map<String, String> sAccounts = new HashMap<String, String>();
	private static NgnSipStack sRegisteredStack;
	private static String sRegisteredUser;
	private static NgnAVSession sCall;
	private static final StringBuilder sDtmf = new StringBuilder();

	public static synchronized boolean answer() {
		return sCall != null && sCall.isOutgoing() && sCall.remoteAnswer();
	}

	public static synchronized boolean busy() {
		return sCall != null && sCall.isOutgoing() && sCall.getState() != NgnAVSession.InviteState.INCALL
				&& sCall.remoteEnd("Busy Here");
	}

	public static synchronized boolean hangUp() {
		return end("Call Terminated");
	}

	public static synchronized boolean end(String phrase) {
		return sCall != null && sCall.remoteEnd(phrase);
	}

	public static long ringIn(String number) {
		return ringIn(number, NgnMediaType.Audio);
	}

	public static long ringInVideo(String number) {
		return ringIn(number, NgnMediaType.AudioVideo);
	}

	private static synchronized long ringIn(String number, NgnMediaType mediaType) {
		if (sRegisteredStack == null) {
			return -1;
		}
		sDtmf.setLength(0);
		sCall = NgnAVSession.createIncomingSession(sRegisteredStack, mediaType,
				"sip:" + number + "@" + sRegisteredStack.getDomain());
		return sCall.getId();
	}

	public static synchronized void account(String impi, String password) {
		sAccounts.put(impi, password);
	}

	public static synchronized String dtmf() {
		return sDtmf.toString();
	}

	public static synchronized String registeredUser() {
		return sRegisteredUser;
	}

	public static synchronized void reset() {
		sAccounts.clear();
		sRegisteredStack = null;
		sRegisteredUser = null;
		sCall = null;
		sDtmf.setLength(0);
		NgnAVSession.releaseAll();
	}

	/** A REGISTER from stack: true (200 OK) when the account and password are accepted. */
	public static synchronized boolean register(NgnSipStack stack, String impi, String password) {
		String known = sAccounts.get(impi);
		if (impi == null || impi.length() == 0 || (known != null && !known.equals(password))) {
			return false;
		}
		sRegisteredStack = stack;
		sRegisteredUser = impi;
		return true;
	}

	public static synchronized void unRegister(NgnSipStack stack) {
		if (sRegisteredStack == stack) {
			sRegisteredStack = null;
			sRegisteredUser = null;
		}
	}

	public static synchronized boolean isRegistered(NgnSipStack stack) {
		return stack != null && sRegisteredStack == stack;
	}

	/** An outgoing call reaches the far end, whose phone rings. */
	public static synchronized void invite(NgnAVSession session) {
		sCall = session;
		sDtmf.setLength(0);
		session.remoteRinging();
	}

	public static synchronized void dtmf(NgnAVSession session, int digit) {
		if (session == sCall) {
			sDtmf.append(digit == 10 ? "*" : digit == 11 ? "#" : String.valueOf(digit));
		}
	}

	public static synchronized void callEnded(NgnAVSession session) {
		if (session == sCall) {
			sCall = null;
		}
	}
}
