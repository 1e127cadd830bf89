/*
 * Holds the fields of one contact, header row or meeting member, and carries them across Android
 * parcels and Java serialization. writeToParcel writes the fields in a fixed order.
 * ContactBeanCreator.readFromParcel, reached through CREATOR, reads them back in that same order
 * into a bean made by the no-argument constructor, so both lists have to change together. Apart
 * from toString, access is through plain getters and setters, and the setters store values without
 * checking them.
 */
package com.lorvario.icall.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One contact, list header or meeting member. firstLetter holds the row type that the one-argument
 * constructor sets ("icall", "phone", "icall_content"); pinyinFull the index letter; pinyinShort the
 * pinyin initials of the name; avatarUrl the head image name; status a meeting member's state;
 * muted a member's mute flag, silenced its banned flag; contactId the phone book's raw contact id.
 */
public class ContactBean implements Parcelable,Serializable{
	/**
	 * Android finds the unparcelling factory through this static field named CREATOR, and
	 * ContactBeanCreator.readFromParcel builds the bean.
	 */
	public static final Parcelable.Creator<ContactBean> CREATOR = new ContactBeanCreator();
	private int id;
	private String firstLetter = null;
	private String pinyinFull = null;
	private String pinyinShort = null;
	private String email = null;
	private String name = null;
	private String avatarUrl;
	private String company;
	private String department;
	private String title;
	private boolean starred = false;
	private String note = null;
	private String address = null;
	private String birthday = null;
	//设置免打扰
	private boolean muted = false;
	private boolean favorite = false;
	/**
	 * A new bean starts with status 1 rather than 0, and the parcel carries whatever value is
	 * current.
	 */
	private int status = 1;
	private String photoPath;
	private String extraInfo;
	//存储选中状态
	private boolean checked = false;
	private String phoneNumber;
	private String contactId;
	/**
	 * ContactBeanCreator uses this constructor and then fills every parcelled field through the
	 * setters.
	 */
	public ContactBean(){
		
	}
	public ContactBean(String letter){
		this.firstLetter = letter;
	}
	public ContactBean(String firstLetter,String pinyinFull){
		this.firstLetter = firstLetter;
		this.pinyinFull = pinyinFull;
	}
	
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getContactId() {
		return contactId;
	}
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
	public String getExtraInfo() {
		return extraInfo;
	}
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	public String getPhotoPath() {
		return photoPath;
	}
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
	public boolean isMuted() {
		return muted;
	}
	public void setMuted(boolean muted) {
		this.muted = muted;
	}
	// 会议中禁言
	private boolean silenced = false;
	public boolean isSilenced() {
		return silenced;
	}
	public void setSilenced(boolean silenced) {
		this.silenced = silenced;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public boolean isFavorite() {
		return favorite;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getFirstLetter() {
		return firstLetter;
	}
	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}
	public String getPinyinFull() {
		return pinyinFull;
	}
	public void setPinyinFull(String pinyinFull) {
		this.pinyinFull = pinyinFull;
	}
	public String getPinyinShort() {
		return pinyinShort;
	}
	public void setPinyinShort(String pinyinShort) {
		this.pinyinShort = pinyinShort;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isStarred() {
		return starred;
	}
	public void setStarred(boolean starred) {
		this.starred = starred;
	}
	@Override
	public String toString() {
		// Appends id straight after the name with no separator: name "Li" and id 7 give
		// "name=Li7", and a null name prints as "null".
		return "name="+name+""+id;
	}
	@Override
	public int describeContents() {
		// 0 says the parcel holds no file descriptors or other special objects.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each write here has a matching read at the same position in
		// ContactBeanCreator.readFromParcel. Inserting or reordering a field on one side only
		// shifts every later value, so that, for example, a string is read where an int was
		// written.
		dest.writeInt(this.id);
		dest.writeString(this.firstLetter);
		dest.writeString(this.pinyinFull);
		dest.writeString(this.pinyinShort);
		dest.writeString(this.email);
		dest.writeString(this.name);
		dest.writeString(this.avatarUrl);
		dest.writeString(this.company);
		dest.writeString(this.department);
		dest.writeString(this.title);
		// Booleans are written as one byte, 1 for true and 0 for false, and the reader treats any
		// nonzero byte as true.
		dest.writeByte((byte) (starred ? 0x01 : 0x00));
		dest.writeString(this.note);
		dest.writeString(this.address);
		dest.writeString(this.birthday);
		dest.writeByte((byte) (muted ? 0x01 : 0x00));
		dest.writeByte((byte) (favorite ? 0x01 : 0x00));
		dest.writeInt(status);
		dest.writeString(this.photoPath);
		dest.writeString(this.extraInfo);
		dest.writeByte((byte) (checked ? 0x01 : 0x00));
		dest.writeString(this.phoneNumber);
		dest.writeString(this.contactId);
	}
	
	
	
	
	
	

}
