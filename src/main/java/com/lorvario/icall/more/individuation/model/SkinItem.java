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
	 * 皮肤简介
	 */
	private String summary;
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * 皮肤缩略图
	 */
	private String thumbnailPath;

	/**
	 * 下载状态
	 */
	public static final int STATUS_NOTUSED = 0;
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

	public String getThumbnailPath() {
		return this.thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

}
