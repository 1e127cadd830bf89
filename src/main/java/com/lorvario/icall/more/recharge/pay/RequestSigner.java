package com.lorvario.icall.more.recharge.pay;

import java.security.MessageDigest;

/**
 * Signs an order string: the MD5 of the content followed by the key, in lower-case hex.
 */
public class RequestSigner {

	public static String sign(String content, String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((content + key).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The 0xff mask and two-digit padding give exactly two hex characters per byte, so
				// the signature is always 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
