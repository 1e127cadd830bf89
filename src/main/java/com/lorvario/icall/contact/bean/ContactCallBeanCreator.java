/*
 * Rebuilds a ContactCallBean from a parcel for the bean's CREATOR field, reading the values in the
 * order writeToParcel wrote them.
 */
package com.lorvario.icall.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.model.NgnHistoryEvent;

/**
 * Implements the raw Creator type, so createFromParcel and newArray return Object and Object[].
 */
class ContactCallBeanCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	public ContactCallBean readFromParcel(Parcel parcel){
		ContactCallBean bean = new ContactCallBean();
		
		bean.setNumber(parcel.readString());
		bean.setDisplayName(parcel.readString());
		bean.setLocation(parcel.readString());
		bean.setStartTime(parcel.readLong());
		bean.setDuration(parcel.readLong());
		bean.setCallType(parcel.readInt());
		// readSerializable returns Object, so each result is cast back to the type written at that
		// position, and a null written there stays null through the cast.
		bean.setStatus((NgnHistoryEvent.StatusType) parcel.readSerializable());
		bean.setHistoryEvent((NgnHistoryEvent) parcel.readSerializable());
		bean.setMediaType((NgnMediaType) parcel.readSerializable());
		bean.setEndTime(parcel.readLong());
		bean.setCallLogId(parcel.readString());
		
		return bean;
		
	}
	public ContactCallBean[] createArray(int size){
		return new ContactCallBean[size];
	}

}
