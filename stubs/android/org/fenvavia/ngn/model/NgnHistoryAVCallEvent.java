// Stand-in for the NGN/doubango stack's history event of an audio/video call, with the filter that picks
// those events out of the history service's list.
package org.fenvavia.ngn.model;

import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.utils.NgnPredicate;

public class NgnHistoryAVCallEvent extends NgnHistoryEvent {
	private static final long serialVersionUID = 1L;

	public NgnHistoryAVCallEvent(NgnMediaType mediaType, String remoteParty, long startTime, long endTime, StatusType status) {
		super(mediaType, remoteParty, startTime, endTime, status);
	}

	public static class HistoryEventAVFilter implements NgnPredicate<NgnHistoryEvent> {
		@Override
		public boolean apply(NgnHistoryEvent event) {
			return event instanceof NgnHistoryAVCallEvent;
		}
	}
}
