// Stand-in for the NGN/doubango stack's media type enum (native stack not available here).
package org.fenvavia.ngn.media;

public enum NgnMediaType {
	Audio,
	Video,
	AudioVideo
}
