// Stand-in for the NGN/doubango stack's contact (an address-book entry matched to a SIP URI).
package org.fenvavia.ngn.model;

public class NgnContact {
	private final String mDisplayName;

	public NgnContact(String displayName) {
		mDisplayName = displayName;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
}
