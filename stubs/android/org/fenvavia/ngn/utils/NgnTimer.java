// Stand-in for the NGN/doubango stack's timer: a java.util.Timer (on a daemon thread); once cancelled it takes
// no new tasks.
package org.fenvavia.ngn.utils;

import java.util.Timer;

public class NgnTimer extends Timer {
	public NgnTimer() {
		super(true);
	}
}
