/*
 * On each start command a new thread logs the shared Client in. It then either stores the account
 * and starts MessageController, or notes a refused login or a failure such as an unreachable
 * server. Last, it broadcasts the matching text.
 */
package com.valriren.smartphone.im.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valriren.smartphone.NgnApplication;
import com.valriren.smartphone.util.Constant;

/**
 * Logs the application's IM client in, reports the outcome as the "login_info" broadcast
 * ("login_msg") and then keeps the connection running through MessageController.
 */
public class GetMsgService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final Client client = ((NgnApplication) getApplication()).getClient();
		// The login blocks on the socket, so it runs off the main thread.
		new Thread() {
			public void run() {
				String loginMsg;
				try {
					if (client.login()) {
						loginMsg = "登录成功";
						// Set before the controller starts, because OutputThread puts
						// Constant.FROMUID into every frame it sends.
						Constant.FROMUID = client.getAccount();
						MessageController.getInstance().start(GetMsgService.this, client);
					} else {
						loginMsg = "登录失败";
					}
				} catch (Exception e) {
					e.printStackTrace();
					loginMsg = "连接服务器失败";
				}
				Intent loginInfo = new Intent("login_info");
				loginInfo.putExtra("login_msg", loginMsg);
				sendBroadcast(loginInfo);
			}
		}.start();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Closes the client, which ends both of the controller's threads.
		MessageController.getInstance().stop();
		super.onDestroy();
	}
}
