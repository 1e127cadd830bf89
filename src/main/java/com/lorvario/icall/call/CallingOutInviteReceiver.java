/*
 * Reacts to call-engine invite broadcasts for the outgoing-call screen. Events whose phrase is
 * "Not Found" or "Temporarily Unavailable" skip the state switch and close the screen unless
 * dialedNumber starts with "6686". Otherwise RINGING turns on speakerphone. CONNECTED shows the
 * mute controls, stops the sound player, sets answered and starts a CallTimer feeding a
 * CallingOutStatusHandler. TERMINATED stops the sound and, again only for numbers without that
 * prefix, hangs up and finishes.
 */
package com.lorvario.icall.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorvario.icall.utils.SoundPlayer;
import com.valriren.smartphone.util.MyEngine;

import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;

class CallingOutInviteReceiver extends BroadcastReceiver {
	final CallingOutActivity activity;

	CallingOutInviteReceiver(CallingOutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {

		if (intent.getAction().equals(NgnInviteEventArgs.ACTION_INVITE_EVENT)) {
			// Invite状态(请求，呼叫，接听，断开)
			System.out.println("join invite_event broadcast!");

			NgnInviteEventArgs args = intent
					.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
			String terminateInfo = args.getPhrase();
			System.out.println("terminateInfo:::" + terminateInfo);
			if (!("Not Found".equals(terminateInfo))
					&& !("Temporarily Unavailable".equals(terminateInfo))) {
				try {

					System.out.println("args.getEventType() "
							+ args.getEventType());

					switch (args.getEventType()) {
					case RINGING:
						// 电话呼叫中
						System.err.println("!!!STOP_RINGING  RINGING");

						try {
							MyEngine.getInstance().getPhoneCallService()
									.setSpeakerPhone(CallingOutActivity.sessionId, true);
						} catch (Exception e) {
						}
						break;
					case CONNECTED:
						// 电话接通
						System.out.println("CONNECTED");
						activity.muteLayout.setVisibility(View.VISIBLE);
						// SoundPlayer.stop is called on both CONNECTED and TERMINATED, so any
						// playing sound ends whether the call is answered or ends first.
						SoundPlayer.stop();
						activity.answered = true;

						CallingOutStatusHandler statusHandler = new CallingOutStatusHandler(
								CallingOutInviteReceiver.this);
						// Each CONNECTED event starts a new CallTimer; its status handler writes
						// the String messages it receives into stateText.
						activity.new CallTimer(statusHandler).start();
						break;

					case TERMINATED:

						SoundPlayer.stop();
						// 电话挂断
						System.out.println("terminated");

						// As for failure phrases, numbers not starting with "6686" hang up and close
						// on TERMINATED; a call-back number stays open for its call-back ring.
						if (!activity.dialedNumber.startsWith("6686")) {
							try {
								System.err
										.println("Line 310 here. will finish the activity.");
								MyEngine.getInstance().getPhoneCallService()
										.hangUpCall(CallingOutActivity.sessionId);
							} catch (Exception e) {
								e.printStackTrace();
							}
							activity.finish();
						}
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// For failure phrases too, non-"6686" numbers finish at once.
				if (!activity.dialedNumber.startsWith("6686"))
					activity.finish();
			}

		}
	}
}
