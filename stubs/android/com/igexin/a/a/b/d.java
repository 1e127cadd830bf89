/*
 * Stand-in for com.igexin.a.a.b.d of the Getui push SDK: the SDK-wide queue that its HTTP worker
 * (com.igexin.push.e.a.a_2) hands a finished request to (a) before asking it to process (d).
 * Plain: nothing in the app reads the finished requests, so processing drops them.
 */
package com.igexin.a.a.b;

import com.igexin.push.e.a.b_2;

public class d {

	private static d instance;

	public static synchronized d c() {
		if (instance == null) {
			instance = new d();
		}
		return instance;
	}

	public void a(b_2 request) {
	}

	public void d() {
	}
}
