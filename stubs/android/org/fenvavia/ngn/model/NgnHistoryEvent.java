// Stand-in for the NGN/doubango stack's history event: one finished call (or other event) the history
// service keeps. Serializable, as the app stores it in parcels.
package org.fenvavia.ngn.model;

import java.io.Serializable;

import org.fenvavia.ngn.media.NgnMediaType;

public abstract class NgnHistoryEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum StatusType {
		Outgoing,
		Incoming,
		Missed,
		Failed
	}

	private final NgnMediaType mMediaType;
	private final String mRemoteParty;
	private final long mStartTime;
	private final long mEndTime;
	private final StatusType mStatus;

	protected NgnHistoryEvent(NgnMediaType mediaType, String remoteParty, long startTime, long endTime, StatusType status) {
		mMediaType = mediaType;
		mRemoteParty = remoteParty;
		mStartTime = startTime;
		mEndTime = endTime;
		mStatus = status;
	}

	public NgnMediaType getMediaType() {
		return mMediaType;
	}

	/** The remote party's user name (the number). */
	public String getDisplayName() {
		return mRemoteParty;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public long getEndTime() {
		return mEndTime;
	}

	public StatusType getStatus() {
		return mStatus;
	}
}
