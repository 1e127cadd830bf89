// Stand-in for the NGN/doubango stack's timer: a plain java.util.Timer.
package org.fenvavia.ngn.utils;

import java.util.Timer;

public class NgnTimer extends Timer {
}
