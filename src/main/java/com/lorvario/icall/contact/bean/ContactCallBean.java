/*
 * Holds one call record, from the phone's call log or the SIP history, and carries it across
 * Android parcels and Java serialization. writeToParcel writes the fields in a fixed order that
 * ContactCallBeanCreator.readFromParcel reads back through CREATOR. The three library objects
 * travel as serialized objects inside the parcel, and the other fields use typed writes.
 */
package com.lorvario.icall.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.model.NgnHistoryEvent;

public class ContactCallBean implements Parcelable,Serializable{
	
	/**
	 * These are the values callType takes, and nothing in this class checks that callType is one
	 * of them.
	 */
	public static final int TYPE_PHONE_LOG = 10;
	public static final int TYPE_SIP_HISTORY = 20;
	
	private String  number;
	private String displayName;
	private String location;
	private long startTime;
	private long duration;
	private long endTime;
	// _ID of the record's call-log row
	private String callLogId;
	// 10 (TYPE_PHONE_LOG) for a record of the phone's call log, 20 (TYPE_SIP_HISTORY) for one of
	// the SIP history: the loaders set it and the delete reads it.
	private int callType;
	/**
	 * Call status from the SIP library's history model, parcelled with writeSerializable.
	 */
	private NgnHistoryEvent.StatusType status;
	
	private NgnHistoryEvent historyEvent;
	private NgnMediaType mediaType;
	
	
	
	public NgnMediaType getMediaType() {
		return mediaType;
	}
	public void setMediaType(NgnMediaType mediaType) {
		this.mediaType = mediaType;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public NgnHistoryEvent.StatusType getStatus() {
		return status;
	}
	public  long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public String getCallLogId() {
		return callLogId;
	}
	public void setCallLogId(String callLogId) {
		this.callLogId = callLogId;
	}
	public int getCallType() {
		return callType;
	}
	public void setCallType(int callType) {
		this.callType = callType;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public NgnHistoryEvent getHistoryEvent() {
		return historyEvent;
	}
	public void setHistoryEvent(NgnHistoryEvent historyEvent) {
		this.historyEvent = historyEvent;
	}
	public void setStatus(NgnHistoryEvent.StatusType status) {
		this.status = status;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.number);
		dest.writeString(this.displayName);
		dest.writeString(this.location);
		dest.writeLong(this.startTime);
		dest.writeLong(this.duration);
		dest.writeInt(this.callType);
		// status, historyEvent and mediaType go through writeSerializable, so each must be
		// Serializable at run time. The creator casts each one back to the same type at the same
		// position.
		dest.writeSerializable(this.status);
		dest.writeSerializable(this.historyEvent);
		dest.writeSerializable(this.mediaType);
		// endTime and callLogId come after the serialized objects rather than beside the other
		// longs and strings, and the reader keeps that order.
		dest.writeLong(this.endTime);
		dest.writeString(this.callLogId);
	}
	
	/**
	 * Because this field is static, its place at the end of the class has no effect on parcelling;
	 * Android looks it up by the name CREATOR.
	 */
	public static final Parcelable.Creator<ContactCallBean> CREATOR = new ContactCallBeanCreator();
	

}
