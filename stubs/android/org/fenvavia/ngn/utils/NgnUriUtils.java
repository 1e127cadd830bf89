// Stand-in for the NGN/doubango stack's URI helpers: sip:/tel: URIs made from numbers and read back.
package org.fenvavia.ngn.utils;

public class NgnUriUtils {
	private static final String PHONE_NUMBER = "\\+?[0-9*#]+";

	/**
	 * A valid SIP or tel URI for the given text, or null. A number gives "tel:number", "user@host" gives
	 * "sip:user@host"; a "sip:user@host" URI is kept as it is. A sip URI with no user or no host is not valid.
	 */
	public static String makeValidSipUri(String uri) {
		if (uri == null || uri.length() == 0) {
			return null;
		}
		if (uri.startsWith("tel:")) {
			return uri.substring(4).matches(PHONE_NUMBER) ? uri : null;
		}
		if (uri.startsWith("sip:") || uri.startsWith("sips:")) {
			String scheme = uri.substring(0, uri.indexOf(':') + 1);
			String rest = uri.substring(scheme.length());
			int at = rest.indexOf('@');
			if (at <= 0) {
				return null;
			}
			String host = rest.substring(at + 1);
			if (host.length() == 0) {
				return null;
			}
			return scheme + rest.substring(0, at) + "@" + host;
		}
		if (uri.contains("@")) {
			return makeValidSipUri("sip:" + uri);
		}
		return uri.matches(PHONE_NUMBER) ? "tel:" + uri : null;
	}

	/** The phone number a tel: or sip: URI names, or null when its user part is not a number. */
	public static String getValidPhoneNumber(String uri) {
		String user = getDisplayName(uri);
		return user != null && user.matches(PHONE_NUMBER) ? user : null;
	}

	/** The user part of a sip: URI, the number of a tel: URI, or the text itself when it has no scheme. */
	public static String getDisplayName(String uri) {
		if (uri == null) {
			return null;
		}
		String rest = uri;
		if (uri.startsWith("tel:") || uri.startsWith("sip:") || uri.startsWith("sips:")) {
			rest = uri.substring(uri.indexOf(':') + 1);
		}
		int at = rest.indexOf('@');
		return at >= 0 ? rest.substring(0, at) : rest;
	}
}
