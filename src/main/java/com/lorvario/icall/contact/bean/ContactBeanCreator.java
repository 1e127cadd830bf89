/*
 * Rebuilds a ContactBean from a parcel for the bean's CREATOR field: createFromParcel hands off to
 * readFromParcel, and newArray hands off to createArray.
 */
package com.lorvario.icall.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implements the raw Creator type, so both factory methods return Object and Object[], and
 * ContactBean's Parcelable.Creator<ContactBean> field takes this class through an unchecked
 * conversion.
 */
class ContactBeanCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	/**
	 * Reads in exactly the order ContactBean.writeToParcel writes, and each of the four boolean
	 * bytes becomes true for any nonzero value.
	 */
	public ContactBean readFromParcel(Parcel parcel){
		ContactBean bean = new ContactBean();
		
		bean.setId(parcel.readInt());
		bean.setFirstLetter(parcel.readString());
		bean.setPinyinFull(parcel.readString());
		bean.setPinyinShort(parcel.readString());
		bean.setEmail(parcel.readString());
		bean.setName(parcel.readString());
		bean.setAvatarUrl(parcel.readString());
		bean.setCompany(parcel.readString());
		bean.setDepartment(parcel.readString());
		bean.setTitle(parcel.readString());
		bean.setStarred(parcel.readByte() != 0x00);
		bean.setNote(parcel.readString());
		bean.setAddress(parcel.readString());
		bean.setBirthday(parcel.readString());
		bean.setMuted(parcel.readByte()!=0x00);
		bean.setFavorite(parcel.readByte()!=0x00);
		bean.setStatus(parcel.readInt());
		bean.setPhotoPath(parcel.readString());
		bean.setExtraInfo(parcel.readString());
		bean.setChecked(parcel.readByte()!=0x00);
		bean.setPhoneNumber(parcel.readString());
		bean.setContactId(parcel.readString());
		
		return bean;
		
	}
	public ContactBean[] createArray(int size){
		return new ContactBean[size];
	}

}
