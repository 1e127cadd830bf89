/*
 * One shared instance runs the connection once the login succeeds. start hands the Client to two
 * threads. Commands queued on the output thread are turned into tagged frames and sent in order.
 * The input thread blocks on receive, saves each MESSAGE frame to MessageDB, and broadcasts every
 * frame. stop ends both threads.
 */
package com.valriren.smartphone.im.util;

import android.content.Context;
import android.content.Intent;

import com.valriren.smartphone.im.bean.ChatMsgEntity;
import com.valriren.smartphone.im.bean.CommandEntity;
import com.valriren.smartphone.util.Constant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the logged-in connection: the output thread sends the queued commands, the input thread
 * stores received chat messages and broadcasts every message as Constant.ACTION.
 */
public class MessageController {

	private static MessageController instance;

	private OutputThread outputThread;
	private InputThread inputThread;
	private Client client;

	public static synchronized MessageController getInstance() {
		if (instance == null) {
			instance = new MessageController();
		}
		return instance;
	}

	/**
	 * Must be called only after a successful login, since both threads use the client at once.
	 */
	public void start(Context context, Client client) {
		this.client = client;
		outputThread = new OutputThread(client);
		inputThread = new InputThread(context.getApplicationContext(), client);
		outputThread.start();
		inputThread.start();
	}

	public OutputThread getOutputThread() {
		return outputThread;
	}

	/**
	 * Closing the socket makes InputThread's blocked receive throw, and the interrupt wakes
	 * OutputThread out of take; both loops then end. Before start, client is null and nothing
	 * happens.
	 */
	public void stop() {
		if (client != null) {
			client.close();
			outputThread.interrupt();
		}
	}

	public static class OutputThread extends Thread {

		private final Client client;
		private final LinkedBlockingQueue<CommandEntity> commands = new LinkedBlockingQueue<CommandEntity>();

		OutputThread(Client client) {
			this.client = client;
		}

		/**
		 * The queue is unbounded, so adding never blocks the caller.
		 */
		public void setCommand(CommandEntity command) {
			commands.add(command);
		}

		@Override
		public void run() {
			try {
				while (true) {
					CommandEntity command = commands.take();
					// For FROMUID 10001, toUid 10002, command MESSAGE, type 1 and text hi, the
					// frame is <uid=10001><touid=10002><cmd=MESSAGE><type=1><message=hi>. A null
					// toUid or message leaves its tag out.
					String text = "<uid=" + Constant.FROMUID + ">";
					if (command.getToUid() != null) {
						text += "<touid=" + command.getToUid() + ">";
					}
					text += "<cmd=" + command.getCommand() + "><type=" + command.getType() + ">";
					if (command.getMessage() != null) {
						text += "<message=" + command.getMessage() + ">";
					}
					client.send(text);
				}
			} catch (Exception e) {
				// interrupted by stop() or the connection is gone
			}
		}
	}

	static class InputThread extends Thread {

		private final Context context;
		private final Client client;

		InputThread(Context context, Client client) {
			this.context = context;
			this.client = client;
		}

		@Override
		public void run() {
			try {
				while (true) {
					String message = client.receive();
					if (message.contains("<cmd=MESSAGE>")) {
						// <uid=sender><touid=me><cmd=MESSAGE><type=1><message=text>
						String fromUid = message.split("<")[1].split(">")[0].substring(4);
						// The text runs from just past "<message=" (9 characters) to the last >,
						// so a > inside the text is kept.
						String text = message.substring(message.indexOf("<message=") + 9,
								message.lastIndexOf(">"));
						String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
						ChatMsgEntity entity = new ChatMsgEntity(fromUid, Constant.FROMUID, date,
								text, 0, true, "", "", 1);
						// A new database per message, closed right after saving.
						MessageDB messageDB = new MessageDB(context);
						messageDB.saveMsg(fromUid, entity);
						messageDB.close();
					}
					// Every frame is broadcast, MESSAGE or not, so open screens see all replies.
					Intent intent = new Intent(Constant.ACTION);
					intent.putExtra(Constant.MSGKEY, message);
					context.sendBroadcast(intent);
				}
			} catch (Exception e) {
				// the connection was closed
			}
		}
	}
}
