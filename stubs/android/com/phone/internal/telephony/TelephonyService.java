/*
 * Stand-in for the phone's hidden telephony call-control interface (what
 * TelephonyManager.getITelephony() answers), which the app casts to. Plain: the app calls none of
 * its members, and on this host the cast fails and the app goes on without it.
 */
package com.phone.internal.telephony;

public interface TelephonyService {
}
