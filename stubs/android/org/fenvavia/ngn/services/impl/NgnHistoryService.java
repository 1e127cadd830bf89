// Stand-in for the NGN/doubango stack's history service, in memory: the stack adds each finished call.
package org.fenvavia.ngn.services.impl;

import org.fenvavia.ngn.model.NgnHistoryEvent;
import org.fenvavia.ngn.services.INgnHistoryService;
import org.fenvavia.ngn.utils.NgnObservableList;

public class NgnHistoryService implements INgnHistoryService {
	private final NgnObservableList<NgnHistoryEvent> mEvents = new NgnObservableList<NgnHistoryEvent>();

	@Override
	public NgnObservableList<NgnHistoryEvent> getObservableEvents() {
		return mEvents;
	}

	@Override
	public void addEvent(NgnHistoryEvent event) {
		mEvents.add(event);
	}

	@Override
	public void deleteEvent(NgnHistoryEvent event) {
		mEvents.remove(event);
	}

	@Override
	public void deleteEvent(int location) {
		mEvents.remove(location);
	}

	@Override
	public void clear() {
		mEvents.clear();
	}
}
