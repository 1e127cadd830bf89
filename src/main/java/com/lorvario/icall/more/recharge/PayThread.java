package com.lorvario.icall.more.recharge;

import android.os.Message;

import com.lorvario.icall.api.ApiUrls;
import com.lorvario.icall.api.ServerApi;
import com.valriren.smartphone.util.HttpUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Sends the signed order to the payment service off the UI thread and hands its reply (null when
 * the request fails) to the activity's handler.
 */
class PayThread extends Thread {
	final RechargeWayActivity activity;
	private final String signedOrder;

	PayThread(RechargeWayActivity activity, String signedOrder) {
		this.activity = activity;
		this.signedOrder = signedOrder;
	}

	@Override
	public void run() {
		// result stays null on any failure and the message is still sent, so the handler always
		// gets a reply, possibly null.
		String result = null;
		try {
			HttpPost post = new HttpPost(ServerApi.serverUrl(activity, ApiUrls.PAYMENT_URL));
			// The order goes out as the raw form body in UTF-8, the same encoding RequestSigner
			// hashes.
			post.setEntity(new StringEntity(signedOrder, "UTF-8"));
			post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			HttpResponse response = new DefaultHttpClient().execute(post);
			result = new String(HttpUtils.readInputStream(response.getEntity().getContent()), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// what is left at 0; the handler gets only obj.
		Message message = new Message();
		message.obj = result;
		activity.handler.sendMessage(message);
	}
}
