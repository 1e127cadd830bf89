package com.lorvario.icall.push;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lorvario.icall.TestEnv;
import com.lorvario.icall.login.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/** Push: the client id the SDK hands over at start reaches the server; a wake-up message is answered. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@After
	public void tearDown() {
		TestEnv.close();
	}

	@Test
	public void clientIdIsUploadedAndWakeupIsReportedBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The server has to be up before WelcomeActivity, or the client id upload would be lost.
		BackendServer server = TestEnv.start();
		server.reset();
		server.addUser("13800000001", "pw0001");

		// Started with the account (as another app starts it), WelcomeActivity initializes push.
		Intent start = new Intent(app, WelcomeActivity.class).putExtra("username", "13800000001")
				.putExtra("password", "pw0001");
		TestEnv.open(WelcomeActivity.class, start);
		assertTrue(TestEnv.waitFor(() -> server.cid("13800000001") != null
				&& !server.cid("13800000001").isEmpty()));

		// A pushed message arrives as the SDK's broadcast.
		String appId = app.getPackageManager().getApplicationInfo(app.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
		// The package restriction keeps the broadcast inside this app. The id after "|" comes back
		// in the reply with the account and "0".
		app.sendBroadcast(new Intent("com.igexin.sdk.action." + appId).setPackage(app.getPackageName())
				.putExtra("action", 10001).putExtra("payload", "wakeup|7788".getBytes("UTF-8")));
		assertTrue(TestEnv.waitFor(() -> !server.wakeupResults().isEmpty()));
		assertArrayEquals(new String[] { "7788", "13800000001", "0" }, server.wakeupResults().get(0));
	}
}
