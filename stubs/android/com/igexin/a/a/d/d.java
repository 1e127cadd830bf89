/*
 * Stand-in for com.igexin.a.a.d.d of the Getui push SDK: the base of the SDK's worker tasks that
 * com.igexin.push.e.a.a_2 (an HTTP worker of that SDK, in the first commit) extends. Only the
 * members a_2 uses: a_() is the task's body, d() asks it to stop (z), f() ends it.
 */
package com.igexin.a.a.d;

public abstract class d {

	/** Set when the task is asked to stop. */
	protected boolean z;

	public d(int type) {
	}

	public abstract int b();

	public void d() {
		z = true;
	}

	protected abstract void e();

	public void f() {
	}

	public void a_() {
	}
}
