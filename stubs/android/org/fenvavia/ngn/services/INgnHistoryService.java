// Stand-in for the NGN/doubango stack's history service (the finished calls the stack records).
package org.fenvavia.ngn.services;

import org.fenvavia.ngn.model.NgnHistoryEvent;
import org.fenvavia.ngn.utils.NgnObservableList;

public interface INgnHistoryService {
	NgnObservableList<NgnHistoryEvent> getObservableEvents();

	void addEvent(NgnHistoryEvent event);

	void deleteEvent(NgnHistoryEvent event);

	void deleteEvent(int location);

	void clear();
}
