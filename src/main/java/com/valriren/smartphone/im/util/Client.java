package com.valriren.smartphone.im.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One connection to the IM server. Each message is a frame: a 4-byte length, high byte first
 * (WayAboutSocket.uintToNetBytes), then that many bytes of UTF-8 text made of tags such as
 * "&lt;uid=10001&gt;&lt;cmd=LOGIN&gt;&lt;password=...&gt;".
 */
public class Client {

	private Socket socket;
	private InputStream in;
	private OutputStream out;
	private String account;
	private String password;

	/** Connects at once; a server that cannot be reached throws. */
	public Client(String ip, int port, String account, String password) throws IOException {
		this.account = account;
		this.password = password;
		// The connection is made here and blocks until it is up or fails.
		socket = new Socket(ip, port);
		in = socket.getInputStream();
		out = socket.getOutputStream();
	}

	public String getAccount() {
		return account;
	}

	/** Logs in with the account and password; true when the server answers status 1. */
	public boolean login() throws Exception {
		send("<uid=" + account + "><cmd=LOGIN><password=" + password + ">");
		String reply = receive();
		// Both tags must be present, e.g. "<uid=10001><cmd=LOGIN><status=1>"; any other reply
		// counts as a failed login.
		return reply.contains("<cmd=LOGIN>") && reply.contains("<status=1>");
	}

	/**
	 * Synchronized so frames written from different threads never interleave on the stream.
	 */
	public synchronized void send(String message) throws IOException {
		byte[] body = message.getBytes("UTF-8");
		// The length counts bytes, not characters: "abc" goes out as 00 00 00 03 then the 3 bytes,
		// and "发送" has a length of 6.
		out.write(WayAboutSocket.arraycat(WayAboutSocket.uintToNetBytes(body.length), body));
		out.flush();
	}

	/** Blocks for the next frame; a closed connection throws. */
	public String receive() throws Exception {
		int n = WayAboutSocket.netByteArray2Int(WayAboutSocket.readInputStream(in, 4));
		// No frame is empty, so a zero length is taken as the stream's end too.
		if (n <= 0) {
			throw new EOFException();
		}
		return new String(WayAboutSocket.readInputStream(in, n), "UTF-8");
	}

	public void close() {
		try {
			// Closing the socket makes a receive blocked on another thread throw, which ends that
			// reader.
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
