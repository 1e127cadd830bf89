// Stand-in for the native doubango tinyWRAP SipStack (JNI) under the NGN SIP stack: plain Java, in-process.
package org.fenvavia.tinyWRAP;

/**
 * setCodecs_2 ignores its mask in this stub, unlike tinyWRAP, whose native stack applies it to the
 * codecs it offers.
 */
public class SipStack {
	/** The codecs (bit mask) the stack offers in its calls; the stand-in sends no media. */
	public static void setCodecs_2(int codecs) {
	}
}
