/*
 * Reads and deletes call records through the engine's history service. The service handle is
 * fetched once in the constructor, so Engine must be set up before this class is built.
 * getAllCallHistory keeps only audio/video call events from the observable event list.
 */
package com.valriren.smartphone.util;

import com.valriren.smartphone.Engine;

import java.util.List;

import org.fenvavia.ngn.model.NgnHistoryAVCallEvent;
import org.fenvavia.ngn.model.NgnHistoryEvent;
import org.fenvavia.ngn.services.INgnHistoryService;

public class CallHistoryService {

	private long mSessionid = -1;

	private INgnHistoryService historyService;
	
	public CallHistoryService(){
		historyService = Engine.getInstance().getHistoryService();
	}

	public List<NgnHistoryEvent> getAllCallHistory(){
		 List<NgnHistoryEvent> eventsList = historyService.getObservableEvents()
		.filter(new NgnHistoryAVCallEvent.HistoryEventAVFilter());
		return eventsList;
	}
	
	public void deleteCallHistory(int location){
		// The int overload deletes by position, and the other overload deletes the given event
		// object.
		historyService.deleteEvent(location);
	}
	public void deleteCallHistory(NgnHistoryEvent e){
		historyService.deleteEvent(e);
	}
	public void clearCallHistory(){
		historyService.clear();
	}
	
}
