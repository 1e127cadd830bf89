// Stand-in for the IM server the SDK's IM client (com.valriren.smartphone.im.util.Client) talks to.
// It speaks what Client and WayAboutSocket imply: frames of a 4-byte length, high byte first, then
// UTF-8 text made of tags. The client sends <uid=U><cmd=LOGIN><password=P> (answered
// <uid=U><cmd=LOGIN><status=1|0>), <uid=U><cmd=FETCH_FRIEND_LIST><type=2> (answered with one
// <uid=U><cmd=USER_ITEM><userid=F><status=1|0> per friend) and
// <uid=U><touid=F><cmd=MESSAGE><type=1><message=T> (handed to F as is while F is online). When a
// user logs in or out, the online friends get <uid=U><account=U><cmd=UPDATE_USER_STATUS><status=1|0>.
//
// Test control: ImServer.start() (one server on 127.0.0.1, free port), port(), addAccount(uid, pwd),
// addFriends(a, b), requests(cmd) (how many requests of that cmd it got since the last reset), reset().
package stub.im;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ImServer {

	private static ImServer instance;

	private final ServerSocket serverSocket;
	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, Set<String>> friends = new HashMap<>();
	private final Map<String, Connection> online = new HashMap<>();
	private final Map<String, Integer> requests = new HashMap<>();

	public static synchronized ImServer start() throws IOException {
		if (instance == null) {
			instance = new ImServer();
		}
		return instance;
	}

	private ImServer() throws IOException {
		serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(this::acceptLoop, "im-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	public synchronized void addAccount(String uid, String password) {
		passwords.put(uid, password);
		friends.putIfAbsent(uid, new LinkedHashSet<>());
	}

	public synchronized void addFriends(String a, String b) {
		friends.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(b);
		friends.computeIfAbsent(b, k -> new LinkedHashSet<>()).add(a);
	}

	public synchronized int requests(String cmd) {
		return requests.getOrDefault(cmd, 0);
	}

	/** Forgets the accounts and the requests and drops every connection. */
	public synchronized void reset() {
		requests.clear();
		for (Connection c : online.values()) {
			c.close();
		}
		online.clear();
		passwords.clear();
		friends.clear();
	}

	private void acceptLoop() {
		while (true) {
			try {
				Socket socket = serverSocket.accept();
				Thread t = new Thread(new Connection(socket)::serve, "im-connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static String tag(String message, String key) {
		int start = message.indexOf("<" + key + "=");
		if (start < 0) {
			return null;
		}
		start += key.length() + 2;
		return key.equals("message") ? message.substring(start, message.lastIndexOf('>'))
				: message.substring(start, message.indexOf('>', start));
	}

	private synchronized void handle(Connection from, String message) throws IOException {
		String uid = tag(message, "uid");
		String cmd = tag(message, "cmd");
		requests.merge(cmd, 1, Integer::sum);
		if ("LOGIN".equals(cmd)) {
			boolean ok = uid != null && passwords.containsKey(uid)
					&& passwords.get(uid).equals(tag(message, "password"));
			from.send("<uid=" + uid + "><cmd=LOGIN><status=" + (ok ? 1 : 0) + ">");
			if (ok) {
				from.uid = uid;
				online.put(uid, from);
				notifyFriends(uid, 1);
			}
		} else if (from.uid == null) {
			return;
		} else if ("FETCH_FRIEND_LIST".equals(cmd)) {
			for (String friend : friends.get(from.uid)) {
				from.send("<uid=" + from.uid + "><cmd=USER_ITEM><userid=" + friend + "><status="
						+ (online.containsKey(friend) ? 1 : 0) + ">");
			}
		} else if ("MESSAGE".equals(cmd)) {
			Connection to = online.get(tag(message, "touid"));
			if (to != null) {
				to.send(message);
			}
		}
	}

	private synchronized void loggedOut(Connection c) {
		if (c.uid != null && online.get(c.uid) == c) {
			online.remove(c.uid);
			notifyFriends(c.uid, 0);
		}
	}

	private void notifyFriends(String uid, int status) {
		for (String friend : friends.getOrDefault(uid, new LinkedHashSet<>())) {
			Connection c = online.get(friend);
			if (c != null) {
				try {
					c.send("<uid=" + uid + "><account=" + uid + "><cmd=UPDATE_USER_STATUS><status="
							+ status + ">");
				} catch (IOException e) {
					c.close();
				}
			}
		}
	}

	private class Connection {
		private final Socket socket;
		String uid;

		Connection(Socket socket) {
			this.socket = socket;
		}

		void serve() {
			try {
				InputStream in = socket.getInputStream();
				while (true) {
					byte[] head = in.readNBytes(4);
					if (head.length < 4) {
						break;
					}
					int n = ((head[0] & 0xFF) << 24) | ((head[1] & 0xFF) << 16)
							| ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
					byte[] body = in.readNBytes(n);
					if (body.length < n) {
						break;
					}
					handle(this, new String(body, StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				// connection dropped
			}
			close();
			loggedOut(this);
		}

		synchronized void send(String message) throws IOException {
			byte[] body = message.getBytes(StandardCharsets.UTF_8);
			OutputStream out = socket.getOutputStream();
			out.write(new byte[] { (byte) (body.length >> 24), (byte) (body.length >> 16),
					(byte) (body.length >> 8), (byte) body.length });
			out.write(body);
			out.flush();
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
