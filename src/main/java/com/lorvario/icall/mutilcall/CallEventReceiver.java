/*
 * Reacts to invite broadcasts for the host's call leg on the multi-call screen. An incoming call
 * is accepted. A connected call marks the host online, turns on the speaker and starts the single
 * duration count. A terminated call marks the host offline. It writes state straight into
 * MutilCallingActivity fields, including stateCode, which the member status poll later sends with
 * each query.
 */
package com.lorvario.icall.mutilcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvario.icall.R;
import com.valriren.smartphone.util.MyEngine;

import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;

class CallEventReceiver extends BroadcastReceiver {
	final MutilCallingActivity activity;
	private boolean counting;

	CallEventReceiver(MutilCallingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored, and getAction() must not be null for this
		// comparison.
		if (intent.getAction().equals(NgnInviteEventArgs.ACTION_INVITE_EVENT)) {
			System.out.println("join invite_event broadcast!");

			NgnInviteEventArgs args = intent
					.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
			String terminateInfo = args.getPhrase();
			System.out.println("terminateInfo:::" + terminateInfo);

			try {
				System.out.println("args.getEventType() "
						+ args.getEventType());
				switch (args.getEventType()) {
				case INCOMING:
					// If accepting with the stored session id throws, the id is refreshed from the
					// call service and the accept is tried once more; a second failure is only
					// logged.
					try {
						MyEngine.getInstance().getPhoneCallService()
								.acceptCall(activity.sessionId);
						return;
					} catch (Exception e) {
						e.printStackTrace();
						activity.sessionId = MyEngine.getInstance()
								.getPhoneCallService().getmSessionid();
						try {
							MyEngine.getInstance().getPhoneCallService()
									.acceptCall(activity.sessionId);
							return;
						} catch (Exception ee) {
							ee.printStackTrace();
							return;
						}
					}
				case RINGING:
					break;
				case CONNECTED:
					System.out.println("CONNECTED");
					// The code is "0" while connected and "1" after termination, and the poll tick
					// in MutilCallHandler passes it to the meeting info request.
					activity.stateCode = "0";
					activity.hostConnected = true;
					activity.hostLabel
							.setBackgroundResource(R.drawable.bg_online);
					activity.stateText.setText("会议中...");

					try {
						MyEngine.getInstance().getPhoneCallService()
								.setSpeakerPhone(activity.sessionId, true);
					} catch (Exception e) {
					}

					// The status thread posts text through CallStatusHandler, so callStateText is
					// only updated from the handler's thread. One count runs per screen: a recall
					// of the host's leg keeps the running count.
					if (!counting) {
						counting = true;
						activity.new DurationThread(new CallStatusHandler(this))
								.start();
					}
					return;
				case TERMINATED:
					System.out.println("terminated");
					activity.stateCode = "1";
					activity.hostConnected = false;
					try {
						System.err
								.println("Line 310 here. will finish the activity.");
					} catch (Exception e) {
						e.printStackTrace();
					}

					activity.hostLabel
							.setBackgroundResource(R.drawable.bg_not_connect);
					activity.stateText.setText("已离线...");
					return;
				default:
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			// Only the RINGING case breaks out of the switch, so only it reaches this speaker
			// call, because every other case returns first.
			try {
				MyEngine.getInstance().getPhoneCallService()
						.setSpeakerPhone(activity.sessionId, true);
			} catch (Exception e) {
			}
		}
	}
}
