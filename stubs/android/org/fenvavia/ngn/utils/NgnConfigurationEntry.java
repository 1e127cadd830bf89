// Stand-in for the NGN/doubango stack's configuration keys (INgnConfigurationService stores the values).
package org.fenvavia.ngn.utils;

public class NgnConfigurationEntry {
	public static final String IDENTITY_IMPU = "IDENTITY_IMPU";
	public static final String IDENTITY_IMPI = "IDENTITY_IMPI";
	public static final String IDENTITY_PASSWORD = "IDENTITY_PASSWORD";
	public static final String NETWORK_REALM = "NETWORK_REALM";
	public static final String NETWORK_PCSCF_HOST = "NETWORK_PCSCF_HOST";
	public static final String NETWORK_PCSCF_PORT = "NETWORK_PCSCF_PORT";
	public static final String NETWORK_USE_WIFI = "NETWORK_USE_WIFI";
	public static final String NETWORK_USE_3G = "NETWORK_USE_3G";
	public static final String GENERAL_ENUM_DOMAIN = "GENERAL_ENUM_DOMAIN";
	public static final String MEDIA_CODECS = "MEDIA_CODECS";

	/** Codec bit mask: PCMA (0x01) and PCMU (0x02). */
	public static final int DEFAULT_MEDIA_CODECS = 0x01 | 0x02;
}
