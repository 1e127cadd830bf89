/*
 * Holds one entry of the skin list: its id, download and thumbnail addresses, name and size text.
 * It also holds a status that the click and download code change as the skin is fetched and
 * applied.
 */
package com.lorvario.icall.more.individuation.model;

public class SkinItem {
	/**
	 * 皮肤id
	 */
	private int id;
	/**
	 * 皮肤详细下载Url
	 */
	private String downloadUrl;
	/**
	 * 皮肤名称
	 */
	private String name;
	/**
	 * 皮肤缩略图地址
	 */
	private String imageUrl;
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * 皮肤包大小
	 */
	private String size;

	/**
	 * 下载状态
	 */
	public static final int STATUS_NOTUSED = 0;
	/**
	 * Status is a single int, so an item is in exactly one state. SkinItemClickListener acts only
	 * on STATUS_NOTUSED and sets STATUS_USING on one row while resetting the rest.
	 */
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_USING = 2;
	/**
	 * 当前下载状态
	 */
	private int status = STATUS_NOTUSED;

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return this.size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
