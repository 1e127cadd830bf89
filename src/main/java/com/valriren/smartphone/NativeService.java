/*
 * The receiver is created on the first start command and lives until onDestroy. Each invite event
 * passes through handleInviteEvent, which stores the session id and maps the event type to a call
 * state. It then broadcasts that state with the remote party's display name.
 */
package com.valriren.smartphone;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.valriren.smartphone.util.Constant;
import com.valriren.smartphone.util.MyEngine;
import com.valriren.smartphone.util.PhoneCallService;

import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.fenvavia.ngn.utils.NgnUriUtils;

/**
 * The SDK's background service. Once started it turns the stack's invite events into the app's
 * EVNET_SEND_CALL_BROADCAST (call_state INCOMING/RINGING/CONNECTED/TERMINATED, call_number the remote
 * party's number) and hands the event's session id to the PhoneCallService.
 */
public class NativeService extends Service {
	private BroadcastReceiver mBroadcastReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated start commands reuse the receiver, so events are not broadcast twice.
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					handleInviteEvent(intent);
				}
			};
			registerReceiver(mBroadcastReceiver, new IntentFilter(NgnInviteEventArgs.ACTION_INVITE_EVENT));
		}
		// The system restarts the service after killing it, so call events keep flowing.
		return START_STICKY;
	}

	private void handleInviteEvent(Intent intent) {
		NgnInviteEventArgs args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
		if (args == null) {
			return;
		}
		// Set before the type check, so events that broadcast nothing still update the stored
		// session id.
		MyEngine.getInstance().getPhoneCallService().setmSessionid(args.getSessionId());
		int state;
		switch (args.getEventType()) {
		case INCOMING:
			state = PhoneCallService.INCOMING;
			break;
		case RINGING:
			state = PhoneCallService.RINGING;
			break;
		case CONNECTED:
			state = PhoneCallService.CONNECTED;
			break;
		case TERMINATED:
			state = PhoneCallService.TERMINATED;
			break;
		default:
			// Every other event type sends no broadcast.
			return;
		}
		NgnAVSession session = NgnAVSession.getSession(args.getSessionId());
		Intent callIntent = new Intent(Constant.EVNET_SEND_CALL_BROADCAST);
		callIntent.putExtra(PhoneCallService.CALL_STATE, state);
		callIntent.putExtra(PhoneCallService.CALL_NUMBER,
				session == null ? "" : NgnUriUtils.getDisplayName(session.getRemotePartyUri()));
		sendBroadcast(callIntent);
	}

	@Override
	public void onDestroy() {
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		super.onDestroy();
	}
}
