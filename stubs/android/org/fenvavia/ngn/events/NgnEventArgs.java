// Stand-in for the NGN/doubango stack's event arguments: the stack broadcasts its events as Intents that
// carry the arguments (Parcelable) under EXTRA_EMBEDDED.
package org.fenvavia.ngn.events;

import android.os.Parcelable;

public abstract class NgnEventArgs implements Parcelable {
	public static final String EXTRA_EMBEDDED = "EXTRA_EMBEDDED";

	@Override
	public int describeContents() {
		return 0;
	}
}
