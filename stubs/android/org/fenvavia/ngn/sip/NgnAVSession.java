// Stand-in for the NGN/doubango stack's audio/video call session (native code): plain, in-process. Sessions
// are kept by id; every change of state is broadcast as an invite event (ACTION_INVITE_EVENT with
// NgnInviteEventArgs under EXTRA_EMBEDDED) through the stack's Context. The far end of each call is FarEnd.
// A finished call is recorded in the engine's history service; one that nobody holds (incRef) is dropped
// when the next call begins, so a stale id then finds no session.
package org.fenvavia.ngn.sip;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.fenvavia.ngn.FarEnd;
import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventTypes;
import org.fenvavia.ngn.media.NgnCameraProducer;
import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.model.NgnHistoryAVCallEvent;
import org.fenvavia.ngn.model.NgnHistoryEvent.StatusType;
import org.fenvavia.ngn.utils.NgnUriUtils;

public class NgnAVSession {
	public enum InviteState {
		NONE,
		INCOMING,
		INPROGRESS,
		REMOTE_RINGING,
		INCALL,
		TERMINATING,
		TERMINATED
	}

	private static final Map<Long, NgnAVSession> sSessions = new HashMap<Long, NgnAVSession>();
	private static long sNextId = 1;

	private final long mId;
	private final NgnSipStack mSipStack;
	private final NgnMediaType mMediaType;
	private final boolean mOutgoing;
	private volatile InviteState mState = InviteState.NONE;
	private String mRemotePartyUri;
	private long mConnectedTime;
	private int mRefCount;
	private boolean mSpeakerOn;
	private boolean mMicrophoneMute;
	private boolean mSendingVideo;
	private int mRotation;
	private boolean mProducerFlipped;
	private Context mContext;
	private View mProducerView;
	private View mConsumerView;

	private NgnAVSession(NgnSipStack sipStack, NgnMediaType mediaType, boolean outgoing) {
		synchronized (sSessions) {
			sSessions.values().removeIf(s -> s.mState == InviteState.TERMINATED && s.mRefCount <= 0);
			mId = sNextId++;
			sSessions.put(mId, this);
		}
		mSipStack = sipStack;
		mMediaType = mediaType;
		mOutgoing = outgoing;
	}

	public static NgnAVSession createOutgoingSession(NgnSipStack sipStack, NgnMediaType mediaType) {
		return new NgnAVSession(sipStack, mediaType, true);
	}

	/** A call from remotePartyUri arrives on sipStack: INCOMING. */
	public static NgnAVSession createIncomingSession(NgnSipStack sipStack, NgnMediaType mediaType, String remotePartyUri) {
		NgnAVSession session = new NgnAVSession(sipStack, mediaType, false);
		session.mRemotePartyUri = remotePartyUri;
		session.changeState(InviteState.INCOMING, NgnInviteEventTypes.INCOMING, "Incoming Call");
		return session;
	}

	/** The session with that id, or null. */
	public static NgnAVSession getSession(long id) {
		synchronized (sSessions) {
			return sSessions.get(id);
		}
	}

	public static void releaseSession(NgnAVSession session) {
		synchronized (sSessions) {
			sSessions.remove(session.getId());
		}
	}

	/** Forgets every session (FarEnd.reset). */
	public static void releaseAll() {
		synchronized (sSessions) {
			sSessions.clear();
		}
	}

	public long getId() {
		return mId;
	}

	public NgnMediaType getMediaType() {
		return mMediaType;
	}

	public boolean isOutgoing() {
		return mOutgoing;
	}

	public InviteState getState() {
		return mState;
	}

	public String getRemotePartyUri() {
		return mRemotePartyUri;
	}

	public void setRemotePartyUri(String uri) {
		mRemotePartyUri = uri;
	}

	/** Sends the INVITE to uri: INPROGRESS, then the far end rings (RINGING). False when the stack is not registered. */
	public boolean makeCall(String uri) {
		if (mState != InviteState.NONE || mSipStack == null || !mSipStack.isRegistered()) {
			return false;
		}
		mRemotePartyUri = uri;
		changeState(InviteState.INPROGRESS, NgnInviteEventTypes.INPROGRESS, "Trying");
		FarEnd.invite(this);
		return true;
	}

	/** Accepts an incoming call: CONNECTED. */
	public boolean acceptCall() {
		if (mState != InviteState.INCOMING) {
			return false;
		}
		mConnectedTime = System.currentTimeMillis();
		changeState(InviteState.INCALL, NgnInviteEventTypes.CONNECTED, "OK");
		return true;
	}

	/** Hangs up (or rejects, or cancels) the call: TERMWAIT, then TERMINATED. */
	public boolean hangUpCall() {
		if (mState == InviteState.NONE || mState == InviteState.TERMINATING || mState == InviteState.TERMINATED) {
			return false;
		}
		changeState(InviteState.TERMINATING, NgnInviteEventTypes.TERMWAIT, "Terminating dialog");
		terminate("Call Terminated");
		return true;
	}

	/** Sends a DTMF digit (0-9, 10 for '*', 11 for '#') to the far end during the call. */
	public boolean sendDTMF(int digit) {
		if (mState != InviteState.INCALL || digit < 0 || digit > 11) {
			return false;
		}
		FarEnd.dtmf(this, digit);
		return true;
	}

	/** The far end's phone rings: RINGING. */
	public void remoteRinging() {
		if (mState == InviteState.INPROGRESS) {
			changeState(InviteState.REMOTE_RINGING, NgnInviteEventTypes.RINGING, "Ringing");
		}
	}

	/** The far end answers this outgoing call: CONNECTED. */
	public boolean remoteAnswer() {
		if (mState != InviteState.INPROGRESS && mState != InviteState.REMOTE_RINGING) {
			return false;
		}
		mConnectedTime = System.currentTimeMillis();
		changeState(InviteState.INCALL, NgnInviteEventTypes.CONNECTED, "OK");
		return true;
	}

	/** The far end ends the call with a SIP reason phrase: TERMINATED. */
	public boolean remoteEnd(String phrase) {
		if (mState == InviteState.NONE || mState == InviteState.TERMINATED) {
			return false;
		}
		terminate(phrase);
		return true;
	}

	/**
	 * Only keeps the flag; audio is not routed to the speaker here, unlike the real session, which
	 * switches the device's speakerphone.
	 */
	public void setSpeakerphoneOn(boolean on) {
		mSpeakerOn = on;
	}

	public boolean isSpeakerOn() {
		return mSpeakerOn;
	}

	/**
	 * Only keeps the flag; no microphone is muted here, unlike the real session, which mutes its
	 * audio producer.
	 */
	public void setMicrophoneMute(boolean mute) {
		mMicrophoneMute = mute;
	}

	public boolean isMicrophoneMute() {
		return mMicrophoneMute;
	}

	public void incRef() {
		mRefCount++;
	}

	/** Drops a reference; a finished call nobody holds is released. */
	public void decRef() {
		if (--mRefCount <= 0 && mState == InviteState.TERMINATED) {
			releaseSession(this);
		}
	}

	/** The Context the video views are made in (null: none). */
	public void setContext(Context context) {
		mContext = context;
	}

	/** The rotation the camera needs; the stand-in has no sensor of its own and keeps the one last set. */
	public int compensCamRotation(boolean preview) {
		return mRotation;
	}

	public void setRotation(int rotation) {
		mRotation = rotation;
	}

	public void setProducerFlipped(boolean flipped) {
		mProducerFlipped = flipped;
	}

	public void setSendingVideo(boolean sending) {
		mSendingVideo = sending;
	}

	/** The local camera's preview (no camera here: an empty video surface), null without a Context. */
	public View startVideoProducerPreview() {
		if (mProducerView == null && mContext != null) {
			mProducerView = new SurfaceView(mContext);
		}
		return mProducerView;
	}

	/** The remote party's video (an empty video surface), null without a Context. */
	public View startVideoConsumerPreview() {
		if (mConsumerView == null && mContext != null) {
			mConsumerView = new SurfaceView(mContext);
		}
		return mConsumerView;
	}

	/** Sends an empty video frame so the far end shows the stream; the stand-in sends no media. */
	public void pushBlankPacket() {
	}

	public void toggleCamera() {
		NgnCameraProducer.toggleCamera();
	}

	private void terminate(String phrase) {
		long endTime = System.currentTimeMillis();
		boolean connected = mConnectedTime != 0;
		StatusType status = mOutgoing ? (connected ? StatusType.Outgoing : StatusType.Failed)
				: (connected ? StatusType.Incoming : StatusType.Missed);
		// An unanswered call starts and ends at once.
		NgnEngine.getInstance().getHistoryService().addEvent(new NgnHistoryAVCallEvent(mMediaType,
				NgnUriUtils.getDisplayName(mRemotePartyUri), connected ? mConnectedTime : endTime, endTime, status));
		changeState(InviteState.TERMINATED, NgnInviteEventTypes.TERMINATED, phrase);
		FarEnd.callEnded(this);
	}

	private void changeState(InviteState state, NgnInviteEventTypes type, String phrase) {
		mState = state;
		Intent intent = new Intent(NgnInviteEventArgs.ACTION_INVITE_EVENT);
		intent.putExtra(NgnEventArgs.EXTRA_EMBEDDED, new NgnInviteEventArgs(mId, type, mMediaType, phrase));
		if (mSipStack != null) {
			mSipStack.broadcast(intent);
		}
	}
}
