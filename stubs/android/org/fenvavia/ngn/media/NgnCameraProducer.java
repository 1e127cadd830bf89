// Stand-in for the NGN/doubango stack's camera producer. There is no camera here: the stand-in keeps which
// camera (front or back) is chosen; releasing frees nothing.
package org.fenvavia.ngn.media;

public class NgnCameraProducer {
	private static boolean sFrontFacing = true;

	public static boolean isFrontFacingCameraEnabled() {
		return sFrontFacing;
	}

	public static void toggleCamera() {
		sFrontFacing = !sFrontFacing;
	}

	public static void releaseCamera() {
	}
}
