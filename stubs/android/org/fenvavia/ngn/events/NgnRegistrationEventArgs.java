// Stand-in for the NGN/doubango stack's registration event, broadcast with action ACTION_REGISTRATION_EVENT
// and this object under NgnEventArgs.EXTRA_EMBEDDED.
package org.fenvavia.ngn.events;

import android.os.Parcel;
import android.os.Parcelable;

public class NgnRegistrationEventArgs extends NgnEventArgs {
	public static final String ACTION_REGISTRATION_EVENT = "org.fenvavia.ngn.NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT";

	/**
	 * Only the event type is kept, unlike the stack's registration event, which also carries the
	 * session id, SIP code and phrase.
	 */
	private final NgnRegistrationEventTypes mType;

	public NgnRegistrationEventArgs(NgnRegistrationEventTypes type) {
		mType = type;
	}

	public NgnRegistrationEventTypes getEventType() {
		return mType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mType.name());
	}

	public static final Parcelable.Creator<NgnRegistrationEventArgs> CREATOR = new Parcelable.Creator<NgnRegistrationEventArgs>() {
		public NgnRegistrationEventArgs createFromParcel(Parcel in) {
			return new NgnRegistrationEventArgs(NgnRegistrationEventTypes.valueOf(in.readString()));
		}

		public NgnRegistrationEventArgs[] newArray(int size) {
			return new NgnRegistrationEventArgs[size];
		}
	};
}
