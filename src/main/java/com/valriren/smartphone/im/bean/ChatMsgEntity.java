/*
 * Holds one chat message. The constructor sets the sender, receiver, time, text, image, direction,
 * file name and path, and the read flag. File type, offline-file flag, sending flag and message
 * type start at 0, and command starts empty; they change only through their setters, so a message
 * built from the constructor alone has those defaults.
 */
package com.valriren.smartphone.im.bean;

/**
 * One chat message as MessageDB stores it: isCome marks a received one, isRead 1 an unread one.
 */
public class ChatMsgEntity {

	private String fromuid;
	private String toUid;
	private String date;
	private String message;
	private int img;
	/**
	 * Returned by getMsgType; InputThread passes true for each message it receives from the
	 * server.
	 */
	private boolean isCome;
	private String fileName;
	private String filePath;
	/**
	 * Boxed, so a null passed to the constructor comes back as null from isRead().
	 */
	private Integer isRead;
	private Integer fileType = 0;
	private String command = "";
	private Integer isOffLineFile = 0;
	private int isSending = 0;
	private int messageType = 0;

	public ChatMsgEntity(String fromuid, String toUid, String date, String message, int img,
			boolean isCome, String fileName, String filePath, Integer isRead) {
		this.fromuid = fromuid;
		this.toUid = toUid;
		this.date = date;
		this.message = message;
		this.img = img;
		this.isCome = isCome;
		this.fileName = fileName;
		this.filePath = filePath;
		this.isRead = isRead;
	}

	public String getFromuid() {
		return fromuid;
	}

	public String getToUid() {
		return toUid;
	}

	public String getDate() {
		return date;
	}

	public String getMessage() {
		return message;
	}

	public int getImg() {
		return img;
	}

	/** true for a received message */
	public boolean getMsgType() {
		return isCome;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public Integer isRead() {
		return isRead;
	}

	public Integer getFileType() {
		return fileType;
	}

	public void setFileType(Integer fileType) {
		this.fileType = fileType;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public Integer getIsOffLineFile() {
		return isOffLineFile;
	}

	public void setIsOffLineFile(Integer isOffLineFile) {
		this.isOffLineFile = isOffLineFile;
	}

	public int getIsSending() {
		return isSending;
	}

	public void setIsSending(int isSending) {
		this.isSending = isSending;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
}
