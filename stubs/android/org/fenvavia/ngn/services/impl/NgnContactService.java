// Stand-in for the NGN/doubango stack's contact service. The stand-in loads no address book, so no URI
// matches a contact and callers fall back to the URI's user name.
package org.fenvavia.ngn.services.impl;

import org.fenvavia.ngn.model.NgnContact;

public class NgnContactService {
	public NgnContact getContactByUri(String uri) {
		return null;
	}
}
