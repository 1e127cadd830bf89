/*
 * Runs the SDK's IM demo activity against a local ImServer, where setUp creates the demo's account
 * "10001" and its friend "173". pointAtServer writes the server's address into the default
 * preferences for the demo to read. runStartedService then builds and starts the GetMsgService
 * that the demo asked for, since Robolectric only records started services. Constant.onlineFriends
 * and Constant.clientErrorFlag are static state shared with the demo, so they are cleared in setUp
 * and tearDown. The last test uses Client alone against a bare socket to check how a truncated
 * frame is read.
 */
package com.lorvario.icall.im;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jarfile.R;
import com.lorvario.icall.TestEnv;
import com.valriren.demo.IMDemoActivity;
import com.valriren.smartphone.im.MessageIntoActivity;
import com.valriren.smartphone.im.util.Client;
import com.valriren.smartphone.im.util.GetMsgService;
import com.valriren.smartphone.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stub.im.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's IM demo: the friend list with the online state from the IM server, unread counts, the chat. */
@RunWith(RobolectricTestRunner.class)
public class IMDemoTest {
	private Application app;
	private ImServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = ImServer.start();
		server.reset();
		// the demo logs in as "10001"; "173" is one of its friends in the list
		server.addAccount("10001", "PASSWORD_PLACEHOLDER");
		server.addAccount("173", "pw173");
		server.addFriends("10001", "173");
		// Cleared so that an online state left by an earlier test cannot satisfy the waits below.
		Constant.onlineFriends.clear();
	}

	@After
	public void tearDown() {
		TestEnv.close();
		// Reset because the missing-address test leaves the flag set.
		Constant.clientErrorFlag = false;
	}

	private void pointAtServer() {
		// The port is stored as a string; without these two keys the demo reports the
		// missing-address error instead.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(Constant.USER_LOGIN_IP, "127.0.0.1")
				.putString(Constant.USER_LOGIN_PORT, "" + server.port()).commit();
	}

	/** The demo's connection thread starts GetMsgService; the service runs as Android would run it. */
	private void runStartedService() {
		// A one-element array lets the lambda hand the found intent back out.
		Intent[] started = new Intent[1];
		assertTrue(TestEnv.waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null));
		assertEquals(GetMsgService.class.getName(), started[0].getComponent().getClassName());
		// onCreate and then onStartCommand (flags 0, start id 1) run, as the system would for a
		// started service.
		TestEnv.started(Robolectric.buildService(GetMsgService.class, started[0]).create().startCommand(0, 1));
	}

	@Test
	public void friendListShowsOnlineStateAndUnreadAndOpensChat() throws Exception {
		// The friend logs in before the demo opens, so the server reports "173" as online.
		Client friend = new Client("127.0.0.1", server.port(), "173", "pw173");
		assertTrue(friend.login());
		pointAtServer();
		IMDemoActivity demo = TestEnv.open(IMDemoActivity.class, null);
		runStartedService();

		ListView list = demo.findViewById(R.id.lv_friends);
		// Two rows are expected: the friend at position 0 with its online icon, and a second row
		// with the offline icon.
		assertTrue(TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
				&& Constant.onlineFriends.contains("173")));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("demo_friend", ((TextView) row.findViewById(R.id.tv_friendname)).getText().toString());
		assertEquals(R.drawable.friends_icon_online,
				shadowOf(((ImageView) row.findViewById(R.id.iv_portrait)).getDrawable()).getCreatedFromResId());
		View me = list.getAdapter().getView(1, null, list);
		assertEquals(R.drawable.friends_icon_offline,
				shadowOf(((ImageView) me.findViewById(R.id.iv_portrait)).getDrawable()).getCreatedFromResId());

		// a message from the friend is stored and counted as unread
		friend.send("<uid=173><touid=10001><cmd=MESSAGE><type=1><message=hello>");
		assertTrue(TestEnv.waitFor(() -> "1".equals(((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.bn_msgcount)).getText().toString())));

		// tapping the friend opens the chat with the message, now read
		shadowOf(list).performItemClick(0);
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageIntoActivity.class.getName(), chat.getComponent().getClassName());
		MessageIntoActivity chatScreen = TestEnv.open(MessageIntoActivity.class, chat);
		LinearLayout chatLayout = (LinearLayout) ((ViewGroup) chatScreen.findViewById(android.R.id.content)).getChildAt(0);
		ListView lines = (ListView) chatLayout.getChildAt(1);
		// The chat line is prefixed with the friend's display name, "demo_friend".
		assertEquals("demo_friend: hello", lines.getAdapter().getItem(0));
		// After the chat opens, the friend row's unread counter is hidden.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.bn_msgcount)
				.getVisibility());

		// a reply reaches the friend through the server
		((EditText) chatLayout.getChildAt(2)).setText("hi");
		chatLayout.getChildAt(3).performClick();
		// Frames that do not contain "<cmd=MESSAGE>" are skipped, and the 10 s limit on get stops
		// the test if the reply never arrives.
		FutureTask<String> reply = new FutureTask<String>(() -> {
			String m;
			while (!(m = friend.receive()).contains("<cmd=MESSAGE>")) {
			}
			return m;
		});
		new Thread(reply).start();
		assertTrue(reply.get(10, TimeUnit.SECONDS).endsWith("<touid=173><cmd=MESSAGE><type=1><message=hi>"));

		// the friend goes offline: the server tells the demo
		friend.close();
		assertTrue(TestEnv.waitFor(() -> !Constant.onlineFriends.contains("173")));
	}

	@Test
	public void refreshReloadsTheListAndAsksWhoIsOnline() {
		pointAtServer();
		IMDemoActivity demo = TestEnv.open(IMDemoActivity.class, null);
		runStartedService();
		ListView list = demo.findViewById(R.id.lv_friends);
		assertTrue(TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
				&& server.requests("FETCH_FRIEND_LIST") == 1));

		// The old adapter is kept so the wait can require that a new one replaced it after
		// refresh.
		ListAdapter before = list.getAdapter();
		demo.findViewById(R.id.bn_refresh).performClick();
		// The second FETCH_FRIEND_LIST request shows that the refresh asked the server again
		// rather than reusing the old list.
		assertTrue(TestEnv.waitFor(() -> server.requests("FETCH_FRIEND_LIST") == 2
				&& list.getAdapter() != before && list.getAdapter().getCount() == 2));
	}

	@Test
	public void wrongPasswordIsReportedAndNothingLoads() throws Exception {
		// Re-adding "10001" with another password makes the demo's login fail.
		server.addAccount("10001", "other");
		pointAtServer();
		IMDemoActivity demo = TestEnv.open(IMDemoActivity.class, null);
		runStartedService();
		assertTrue(TestEnv.waitFor(() -> "登录失败".equals(
				shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage())));
		ListView list = demo.findViewById(R.id.lv_friends);
		// After the failed login no adapter is ever set on the list.
		assertEquals(null, list.getAdapter());
	}

	@Test
	public void noServerAddressIsReportedAndFlagged() {
		// USER_LOGIN_IP and USER_LOGIN_PORT are not set
		TestEnv.open(IMDemoActivity.class, null);
		assertTrue(TestEnv.waitFor(() -> Constant.clientErrorFlag && ShadowToast.showedToast("连接C2N异常")));
	}

	@Test
	public void aFrameTheServerCutsShortIsNoMessage() throws Exception {
		try (ServerSocket peer = new ServerSocket(0)) {
			new Thread(() -> {
				// a frame of 10 bytes announced, 2 sent, then the connection closes
				try (Socket socket = peer.accept()) {
					// The first four bytes announce a length of 10, but only 2 payload bytes
					// follow before the socket closes.
					socket.getOutputStream().write(new byte[] { 0, 0, 0, 10, 'h', 'i' });
				} catch (IOException e) {
				}
			}).start();
			Client client = new Client("127.0.0.1", peer.getLocalPort(), "10001", "PASSWORD_PLACEHOLDER");
			try {
				// receive must throw EOFException; returning any value fails the test with that
				// value in the message.
				fail("got " + client.receive());
			} catch (EOFException expected) {
			} finally {
				client.close();
			}
		}
	}
}
