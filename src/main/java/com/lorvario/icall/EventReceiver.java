/*
 * Reacts to SIP stack broadcasts, call-state broadcasts and connectivity changes for the owning
 * service. It reads and writes the service's fields (audio manager, vibrator, wake lock, keyguard
 * lock, last network type, stopping flag) and the static registered and inCall flags. Registration
 * events are logged, and a successful unregistration while the service is not stopping triggers an
 * immediate re-registration. Invite events drive ringing, vibration, screen wake and keyguard
 * handling, and some of them schedule follow-up tasks 50 ms later. Call-state broadcasts open an
 * incoming-call screen once per call, and a change of connected network type restarts the SIP
 * stack and re-registers one second later.
 */
package com.lorvario.icall;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.lorvario.icall.approach.ApproachCallInActivity;
import com.lorvario.icall.call.CallInActivity;
import com.lorvario.icall.utils.CommonUtils;
import com.valriren.smartphone.Engine;
import com.valriren.smartphone.util.MyEngine;
import com.valriren.smartphone.util.PhoneCallService;

import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventTypes;
import org.fenvavia.ngn.sip.NgnAVSession;

class EventReceiver extends BroadcastReceiver {
    final ICallService service;

    EventReceiver(ICallService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent callIntent;
        NgnRegistrationEventTypes eventType;
        String action = intent.getAction();
        int state;
        if(action.equals(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT)) {
            eventType = ((NgnRegistrationEventArgs)intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED)).getEventType();
            switch(eventType) {
                case REGISTRATION_OK: 
                    System.out.println("注册成功");
                    break;
                case REGISTRATION_NOK: 
                    System.out.println("注册不成功");
                    break;
                case REGISTRATION_INPROGRESS: 
                    System.out.println("正在注册");
                    break;
                case UNREGISTRATION_OK: 
                    System.out.println("取消注册成功");
                    // The stopping flag keeps an intentional shutdown from being undone; otherwise
                    // the engine is started if needed and the account registers again with "86"
                    // put before the stored phone number, the result kept in the static registered
                    // flag.
                    if(!service.stopping) {
                        if(!Engine.getInstance().isStarted()) {
                            Engine.getInstance().start();
                        }

                        try {
                            ICallService.registered = MyEngine.getInstance().getRegisterService().register("86" + ICallApplication.phoneNumber, ICallApplication.password, service.getApplicationContext());
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case UNREGISTRATION_NOK: 
                	System.out.println("取消注册不成功");
                	break;
                case UNREGISTRATION_INPROGRESS: 
                	System.out.println("正在取消注册");
                	break;
            }
        }
        // This test is not chained with else to the registration check, so it runs for every
        // action; the later branches are chained to it instead.
        if(action.equals(NgnInviteEventArgs.ACTION_INVITE_EVENT)) {
        	System.out.println("join invite_event broadcast!");
            NgnInviteEventArgs args = (NgnInviteEventArgs) intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
        	args.getMediaType();
            long sessionId = args.getSessionId();
            String reasonPhrase = args.getPhrase();
            try {
            	switch(args.getEventType()) {
                case INCOMING: 
					// Ringer mode picks the alert: normal rings, vibrate vibrates, and silent does
					// neither; one exact caller name is only logged and gets no alert at all.
					state = service.audioManager.getRingerMode();
					if(CommonUtils.getCallerDisplayName(sessionId).equals("888888")) {
                        System.out.println("incomingnumber==" + CommonUtils.getCallerDisplayName(sessionId));
                    }
                    else if(CommonUtils.getCallerDisplayName(sessionId).startsWith("222286")) {
                        if(state == AudioManager.RINGER_MODE_NORMAL) {
                            Engine.getInstance().getSoundService().startRingTone();
                        }
                        else if(state == AudioManager.RINGER_MODE_VIBRATE) {
                            // Pattern {1000, 800} with repeat index 0 waits one second, vibrates
                            // for 0.8 s and loops from the start until the vibrator is cancelled
                            // when the call terminates.
                            service.vibrator.vibrate(new long[]{1000L, 800L}, 0);
                        }
                    }
                    else if(state == AudioManager.RINGER_MODE_NORMAL) {
                        Engine.getInstance().getSoundService().startRingTone();
                    }
                    else if(state == AudioManager.RINGER_MODE_VIBRATE) {
                        service.vibrator.vibrate(new long[]{1000L, 800L}, 0);
                    }

                    // Screen wake and keyguard changes happen only when the stack knows the
                    // session; the keyguard manager and lock are created on first use and then
                    // reused.
                    if(NgnAVSession.getSession(sessionId) != null) {
                        if(service.wakeLock != null) {
                            // The timeout releases the wake lock after 50 seconds even if nothing
                            // else does.
                            service.wakeLock.acquire(50000L);
                        }

                        if(service.keyguardManager == null) {
                            service.keyguardManager = ((KeyguardManager)service.getSystemService("keyguard"));
                            service.keyguardLock = service.keyguardManager.newKeyguardLock("");
                        }

                        service.keyguardLock.disableKeyguard();
                    }
                    break;
                case RINGING: 
                	// A Handler made here posts to the looper of the thread running onReceive, and
                	// the task runs 50 ms later.
                	Handler handler = new Handler();
                	Runnable task = new RingingTask(this);
                	handler.postDelayed(task, 50L);
                	break;
                case EARLY_MEDIA: 
                	handler = new Handler();
                	task = new EarlyMediaTask(this);
                	handler.postDelayed(task, 50L);
                	break;
                case TERMWAIT:
                case TERMINATED: 
                    // Cleared first so that a later incoming call-state broadcast can open a
                    // screen again.
                    ICallService.inCall = false;
                	// Only the "Busy Here" and "Temporarily Unavailable" reason phrases get
                	// feedback here; "Terminating dialog" and any other phrase skip it.
                	if(!"Terminating dialog".equals(reasonPhrase)) {
                		if("Busy Here".equals(reasonPhrase)) {
                        	Toast.makeText(service, "被叫忙！", Toast.LENGTH_LONG).show();
                        }
                		else if("Temporarily Unavailable".equals(reasonPhrase)) {
                            Intent terminatedIntent = new Intent("com.lorvario.outcallactivity.terminated");
                            terminatedIntent.putExtra("isNotOnline", true);
                            System.out.println("发送广播");
                            service.sendBroadcast(terminatedIntent);
                		}
                	}
                	// Whatever the reason, this stops every alert started above: ringback,
                	// ringtone, vibration and, if it was ever created, the keyguard override.
                	Engine.getInstance().getSoundService().stopRingBackTone();
                	Engine.getInstance().getSoundService().stopRingTone();
                	service.vibrator.cancel();
                	if(service.keyguardLock != null) {
                		service.keyguardLock.reenableKeyguard();
                	}
                    // "Not Found" reports the callee as not online with the same broadcast as
                    // "Temporarily Unavailable" and leaves before the decline check.
                    if("Not Found".equals(reasonPhrase)) {
                        Intent notFoundIntent = new Intent("com.lorvario.outcallactivity.terminated");
                        notFoundIntent.putExtra("isNotOnline", true);
                        System.out.println("发送广播");
                        service.sendBroadcast(notFoundIntent);
                        break;
                    }
                    // Only a "Decline" phrase passes this test and shows the hung-up toast.
                    if(!"Service Unavailable".equals(reasonPhrase) && "Decline".equals(reasonPhrase)) {
                    	Toast.makeText(service, "对方已挂断！", Toast.LENGTH_LONG).show();
                    }
                    break;
                case SIP_RESPONSE: 
                	handler = new Handler();
                	task = new SipResponseTask(this);
                	handler.postDelayed(task, 50L);
                	break;
                default:
                   break;
            	}
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        else if(action.equals("EVNET_SEND_CALL_BROADCAST")) {
            // The call state is 0 when the extra is missing.
            state = intent.getIntExtra("call_state", 0);
            switch(state) {
                case PhoneCallService.INCOMING: {
                    // The inCall flag makes the first INCOMING broadcast of a call the only one
                    // acted on. It is set even for the one number that opens no screen, so later
                    // incoming broadcasts are ignored until a TERMINATED state or invite clears
                    // the flag.
                    if(!ICallService.inCall) {
                        ICallService.inCall = true;
                        if(!intent.getStringExtra("call_number").equals("888888")) {
                            // Numbers with this prefix open the approach incoming screen and all
                            // others open the regular one; both screens get the number under
                            // "incomingnumber".
                            if(intent.getStringExtra("call_number").startsWith("222286")) {
                                callIntent = new Intent(this.service.getApplicationContext(), ApproachCallInActivity.class);
                                callIntent.putExtra("incomingnumber", intent.getStringExtra("call_number"));
                                System.out.println("incomingnumber == " + intent.getStringExtra("call_number"));
                                System.out.println("incomingnumber is " + intent.getStringExtra("call_number"));
                                // The new-task flag is needed because the activity is started from
                                // the service context rather than from an activity.
                                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                this.service.startActivity(callIntent);
                            }
                            else {
                                callIntent = new Intent(this.service.getApplicationContext(), CallInActivity.class);
                                callIntent.putExtra("incomingnumber", intent.getStringExtra("call_number"));
                                System.out.println("incomingnumber == " + intent.getStringExtra("call_number"));
                                System.out.println("incomingnumber is " + intent.getStringExtra("call_number"));
                                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                this.service.startActivity(callIntent);
                            }
                        }
                    }

                    break;
                }
                case PhoneCallService.CONNECTED: {
                    ICallService.inCall = true;
                    break;
                }
                case PhoneCallService.TERMINATED: {
                    ICallService.inCall = false;
                    break;
                }
            }
        }

        else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
        	NetworkInfo.State state1;
            Bundle extras = intent.getExtras();
            NetworkInfo info = (NetworkInfo)extras.get("networkInfo");
            state1 = info.getState();
            int type = info.getType();
            // A disconnect counts only when no network at all remains; lastStatus is then reset to
            // NO_VALUE, so the next connection of any type counts as a change.
            if((state1 == NetworkInfo.State.DISCONNECTED) && (!CommonUtils.isNetworkConnected(this.service.getApplicationContext()))) {
                this.service.lastStatus = ICallService.NO_VALUE;
            }

            // Example: with lastStatus holding the Wi-Fi type, a CONNECTED event for mobile data
            // differs, so the type is recorded and the stack is restarted; a second CONNECTED
            // event for the same type is ignored.
            if((state1 == NetworkInfo.State.CONNECTED) && (type != this.service.lastStatus)) {
                this.service.lastStatus = type;
                System.out.println("----- AppReceiver rec Network Change... NetworkInfo: " + type + "  " + state1);
                try {
                	// The SIP stack is stopped before re-registering; a failure here is only
                	// printed, and the re-registration is still scheduled.
                	Engine.getInstance().getSipService().getSipStack().stop();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }

                // After one second, ReRegisterTask registers again if the SIP service reports no
                // registration.
                new Handler().postDelayed(new ReRegisterTask(this), 1000L);
            }
        }
    }
}
