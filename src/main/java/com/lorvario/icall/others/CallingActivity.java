/*
 * Screen shown while an icall callback call is being set up. onCreate reads the number and fills
 * the name and number views. It then sends attribution, account-info and callback requests, whose
 * replies come back through CallInfoHandler, and writes a zero-duration outgoing call-log row. A
 * PhoneStateListener drives the screen from there: ringing sets a flag and, when the
 * "icall_call_back" preference is on (default true), queues an automatic answer. Going off-hook,
 * or returning to idle after ringing, closes the activity. The listener is unregistered in
 * onDestroy, and the back key is swallowed.
 */
package com.lorvario.icall.others;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.widget.CircularImage;
import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

/**
 * 拨打电话时显示的活动
 * 
 * 
 */
public class CallingActivity extends Activity implements View.OnClickListener {

    public static long lastCallStart = -1;
    private Button keyDialButton;
    private String phoneNumber;

    private TelephonyManager telephonyManager;
    /**
     * Obtained by reflection in initTelephony; it stays null if the hidden method cannot be
     * reached.
     */
    ITelephony telephonyService;
    private CallStateListener callStateListener;
    private Handler handler;
    /**
     * Set only in the RINGING state, so IDLE closes the screen only after the callback has rung,
     * not on the idle state reported as soon as listening starts.
     */
    private boolean ringing = false;// 是否已经响铃
    private TextView nameView, numberView, callBackView;

    TextView areaView;
    CircularImage headPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling);

        Intent intent = this.getIntent();// 获取传过来的电话号码
        Bundle bundle = intent.getExtras();
        // Requires the "phonenumber" extra; if the intent has no extras, bundle is null and this
        // throws.
        phoneNumber = bundle.getString("phonenumber");

        initViews();
        initDialButton();
        ICallApplication.callLogChanged = true;
        ApiRequests.startQueryAttribution(this, phoneNumber, this.messageHandler);
        // The account query prefixes the 86 country code, e.g. "13800138000" becomes
        // "8613800138000".
        ApiRequests.startGetAccountInfo(this, "86" + phoneNumber, this.messageHandler);
        // The callback request pairs the stored USERNAME2 account with the dialled number.
        ApiRequests.startCallBack(this, PrefsHelper.getInstance(this).getString("USERNAME2"), phoneNumber, messageHandler);
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, phoneNumber);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis());
        values.put(CallLog.Calls.DURATION, 0);
        values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        values.put(CallLog.Calls.NEW, "0");
        // The row records the dialled number as an outgoing call at the current time with zero
        // duration and NEW set to "0".
        getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        initTelephony();
    }

    public void initTelephony() {
        // Created on the main thread, so AnswerCallTask posted from the listener runs on the UI
        // looper.
        handler = new Handler();
        telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        try {
            // 取得TelephonyManager的隐藏方法getITelephony:
            Method method = TelephonyManager.class.getDeclaredMethod("getITelephony");
            // 允许访问私有方法:
            method.setAccessible(true);
            // 获取ITelephony类的实例:
            telephonyService = (ITelephony) method.invoke(telephonyManager);

        } catch (Exception e) {
            e.printStackTrace();
        }
        callStateListener = new CallStateListener();
        // Registration delivers the current state immediately and then every change until
        // LISTEN_NONE is set in onDestroy.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.call_name);
        areaView = (TextView) findViewById(R.id.tv_area);

        // The name lookup and the displayed number both use the normalized form, so contactNames
        // keys must be normalized the same way.
        String name = ICallApplication.contactNames.get(CommonUtils.normalizePhoneNumber(phoneNumber));
        if (name != null && !name.equals("")) {
            nameView.setText(name);
        } else {
            nameView.setText("");
        }

        numberView = (TextView) findViewById(R.id.call_number);
        numberView.setText(CommonUtils.normalizePhoneNumber(phoneNumber));

        callBackView = (TextView) findViewById(R.id.tv_call_back);
        callBackView.setText("正在接通中,请稍候...");
        headPic = (CircularImage) findViewById(R.id.call_headpic);

    }

    private void initDialButton() {
        keyDialButton = (Button) findViewById(R.id.key_dial);
        keyDialButton.setOnClickListener(this);
    }

    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {

                case TelephonyManager.CALL_STATE_IDLE:
                    if (ringing) {
                        finish();// 响铃后通话结束，关闭页面
                    }
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    System.out.println("CALL_STATE_RINGING");
                    ringing = true;
                    // 自动接听开着
                    if (PrefsHelper.getInstance(CallingActivity.this).getBooleanOrDefault("icall_call_back", true)) {
                        // A zero delay just queues AnswerCallTask on the handler instead of
                        // running it inside the listener callback.
                        handler.postDelayed(new AnswerCallTask(CallingActivity.this), 0);// 自动接听回拨来电
                    }

                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Off-hook means the call was picked up, whether automatically or by the user.
                    finish();// 已接通，关闭页面
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Simulates a wired-headset hook press, down then up, as ordered broadcasts limited to
     * receivers holding CALL_PRIVILEGED. It then sends a headset-unplugged broadcast to registered
     * receivers only; synchronized keeps overlapping answer attempts from interleaving their
     * broadcasts.
     */
    public synchronized void answerCall() {

        try {
            Log.d("callsky", "answerRingingCall2");
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
            sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");

            intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
            sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");

            Intent localIntent1 = new Intent(Intent.ACTION_HEADSET_PLUG);
            localIntent1.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            // State 0 reports the headset as removed, and microphone 1 describes it as one with a
            // microphone.
            localIntent1.putExtra("state", 0);
            localIntent1.putExtra("microphone", 1);
            localIntent1.putExtra("name", "Headset");
            sendOrderedBroadcast(localIntent1, "android.permission.CALL_PRIVILEGED");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.key_dial:
                this.finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    /**
     * 屏蔽回退键
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without super, Activity never starts tracking the back key, so onBackPressed does not
        // run and the screen stays until the call resolves or the dial key is pressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Field initializers run before onCreate, so the handler already exists when the requests
     * there pass it along; it keeps a reference to this activity.
     */
    private Handler messageHandler = new CallInfoHandler(this);
   
}
