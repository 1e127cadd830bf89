package com.valriren.smartphone.im.bean;

/**
 * A command for the IM server, queued on MessageController's output thread; a chat message also
 * names its receiver and text.
 */
public class CommandEntity {

	private String command;
	/**
	 * Sent as "<type=...>"; a chat message uses 1.
	 */
	private int type;
	/**
	 * Left null, the receiver and the text are left out of the frame.
	 */
	private String toUid;
	private String message;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getToUid() {
		return toUid;
	}

	public void setToUid(String toUid) {
		this.toUid = toUid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
