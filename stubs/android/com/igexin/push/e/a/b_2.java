/*
 * Stand-in for com.igexin.push.e.a.b_2 of the Getui push SDK: an HTTP request that its worker
 * com.igexin.push.e.a.a_2 (in the first commit) sends: the URL (e), a byte body (f_2) or a stream
 * body (g_2) of length h; the worker hands back the reply body or the failure.
 */
package com.igexin.push.e.a;

import java.io.InputStream;

public class b_2 {

	public String e;
	public byte[] f_2;
	public InputStream g_2;
	public long h;

	public void a(byte[] response) {
	}

	public void a(Exception failure) {
	}
}
