/*
 * Builds a TabActivity main screen that hosts one activity per tab, with a dial bar that replaces
 * the tab widget while a number is being typed. onCreate loads login_username and login_password
 * into ICallApplication, builds the tabs, wires the dial bar and registers DialReceiver. It then
 * requests account info for the "86"-prefixed number, with the reply going to ProfileHandler.
 * com.icall.dial broadcasts show or hide the dial bar based on ICallApplication.dialInput. The
 * call button opens a CallListDialog when the SIP service is registered; otherwise it starts the
 * engine if needed and re-registers. onDestroy unregisters the receiver and drops pending handler
 * messages.
 */
package com.lorvario.icall;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.call.MainCallActivity;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.dialog.CallListDialog;
import com.valriren.smartphone.Engine;
import com.valriren.smartphone.util.MyEngine;

public class MainTabActivity extends TabActivity implements View.OnClickListener {
    private LinearLayout callLayout;
    private LinearLayout deleteLayout;
    /**
     * Static, so it holds the host of the most recently created instance.
     */
    public static TabHost tabHost;

    private LocalActivityManager activityManager;

    /**
     * Has five icons, so ICallApplication.activityClasses must have at most five entries; a sixth
     * would make createTabView throw ArrayIndexOutOfBoundsException.
     */
    private int[] tabIcons = new int[]{R.drawable.tab_dial_down_selector,
            R.drawable.tab_mutil_selector, R.drawable.tab_contact_selector,
            R.drawable.tab_dashan_selector, R.drawable.tab_more_selector};

    private LinearLayout dialLayout;
    Button keyboardButton;
    ImageView deleteImage;

    private DialReceiver dialReceiver;

    /**
     * Receives the account-info result requested at the end of onCreate. Its pending messages are
     * cleared in onDestroy.
     */
    private Handler handler = new ProfileHandler(this);

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ICallApplication.activityStack.add(this);

        ICallApplication.phoneNumber = PrefsHelper.getInstance(this)
                .getString("login_username");
        ICallApplication.password = PrefsHelper.getInstance(this).getString(
                "login_password");
        tabHost = getTabHost();

        setupTabs();

        dialLayout = (LinearLayout) findViewById(R.id.ll_dial);
        callLayout = (LinearLayout) findViewById(R.id.ll_call);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_del);
        // The delete area has three handlers: touch goes to TabTouchListener, a click deletes one
        // character in onClick, and a long press goes to CallInputClearListener.
        deleteLayout.setOnTouchListener(new TabTouchListener(this));
        keyboardButton = (Button) findViewById(R.id.btn_keyboard);
        deleteImage = (ImageView) findViewById(R.id.btn_del);
        keyboardButton.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);

        deleteLayout.setOnLongClickListener(new CallInputClearListener(this));

        // Registered here and unregistered in onDestroy, so dial-bar updates arrive only while
        // this activity exists.
        dialReceiver = new DialReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.icall.dial");
        this.registerReceiver(dialReceiver, filter);

        // 使用登录的电话号码
        ApiRequests.startGetAccountInfo(this, "86" + ICallApplication.phoneNumber,
                handler);

    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.ll_call: // 拨号键

                // When the SIP service is registered, the call goes through CallListDialog with
                // the trimmed number from MainCallActivity.dialNumberEdit. The return skips the
                // recovery steps below.
                if (Engine.getInstance().getSipService().isRegistered()) {
                    CallListDialog mDialog = new CallListDialog(
                            MainTabActivity.this, MainCallActivity.dialNumberEdit
                            .getText().toString().trim());
                    mDialog.show();
                    return;
                }
                // Otherwise the call button is switched to the btn_dial_h look and a toast reports
                // a network error and asks to retry later. The engine is then started if it is not
                // running. Registration is sent again with 86 plus the stored number, so stored
                // number N registers as 86N, together with the stored password.
                callLayout.setBackgroundResource(R.drawable.btn_dial_h);
                Toast.makeText(MainTabActivity.this,
                        "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
                if (!Engine.getInstance().isStarted()) {
                    Engine.getInstance().start();
                }
                MyEngine.getInstance()
                        .getRegisterService()
                        .register(
                                "86" + ICallApplication.phoneNumber,
                                ICallApplication.password,
                                MainTabActivity.this
                                        .getApplicationContext());

                break;
            case R.id.btn_keyboard: // 软键盘切换

                Intent intent_dial_layout_show = new Intent(
                        "com.callda.phone.diallayout.show");
                // Flips keyboardShown and swaps the background of both the keypad button and the
                // first tab's icon. If the keypad was shown, the extra says hide and both get the
                // up selector; otherwise it says show and both get the down selector.
                if (ICallApplication.keyboardShown) {
                    intent_dial_layout_show.putExtra("action", "hide");
                    ICallApplication.keyboardShown = ICallApplication.keyboardShown ? false
                            : true;
                    keyboardButton
                            .setBackgroundResource(R.drawable.tab_dial_up_selector);
                    ((ImageView) (tabHost.getTabWidget().getChildAt(0)
                            .findViewById(R.id.iv_maintab_icon)))
                            .setBackgroundResource(R.drawable.tab_dial_up_selector);

                } else {
                    intent_dial_layout_show.putExtra("action", "show");
                    ICallApplication.keyboardShown = ICallApplication.keyboardShown ? false
                            : true;

                    keyboardButton
                            .setBackgroundResource(R.drawable.tab_dial_down_selector);
                    ((ImageView) (tabHost.getTabWidget().getChildAt(0)
                            .findViewById(R.id.iv_maintab_icon)))
                            .setBackgroundResource(R.drawable.tab_dial_down_selector);
                }
                // Sends com.callda.phone.diallayout.show with the show or hide extra chosen above.
                sendBroadcast(intent_dial_layout_show);

                break;
            case R.id.ll_del: // 小删除键

                // Removes the character before the cursor. A cursor after the 3 in 123 gives
                // delete(2, 3) and leaves 12. A cursor at 0, or an empty field, changes nothing.
                int startSelection = MainCallActivity.dialNumberEdit
                        .getSelectionStart();
                int endSelection = MainCallActivity.dialNumberEdit
                        .getSelectionEnd();

                if (MainCallActivity.dialNumberEdit.getText().length() > 0) {
                    if (!(startSelection <= 0)) {
                        MainCallActivity.dialNumberEdit.getText().delete(
                                startSelection - 1, endSelection);
                    }
                }

                break;

        }
    }

    private void setupTabs() {
        // Tab i uses tabTitles[i] as both tag and label, along with tabIcons[i] and
        // activityClasses[i]. tabTitles therefore needs at least as many entries as
        // activityClasses.
        for (int i = 0, len = ICallApplication.activityClasses.length; i < len; i++) {
            TabHost.TabSpec spec = tabHost
                    .newTabSpec(ICallApplication.tabTitles[i])
                    .setIndicator(createTabView(i))
                    .setContent(createTabIntent(i));

            tabHost.addTab(spec);
        }

        // The first indicator gets its own click listener, which takes over that tab's default
        // click handling.
        View view = tabHost.getTabWidget().getChildAt(0);
        view.setOnClickListener(new DialLayoutToggleListener(this, view));

        tabHost.setOnTabChangedListener(new NoOpTabChangeListener(this));
    }

    private View createTabView(int index) {
        View v = View.inflate(this, R.layout.maintab_item, null);
        ImageView iv = (ImageView) v.findViewById(R.id.iv_maintab_icon);
        TextView tv = (TextView) v.findViewById(R.id.tv_maintab_text);
        // The icon is set as a background rather than an image. This background is what onClick
        // swaps when the keypad toggles.
        iv.setBackgroundResource(tabIcons[index]);
        tv.setText(ICallApplication.tabTitles[index]);

        return v;
    }

    private Intent createTabIntent(int index) {
        return new Intent(this, ICallApplication.activityClasses[index]);
    }

    @Override
    protected void onDestroy() {
        Log.d("test", "main destory");
        // Tab activities are destroyed by their tabTitles tags, and only when activityManager is
        // set.
        for (int i = 0, len = ICallApplication.activityClasses.length; i < len; i++) {
            if (activityManager != null)
                activityManager
                        .destroyActivity(ICallApplication.tabTitles[i], true);
        }

        // Stops broadcasts before teardown and discards queued handler messages, so a late
        // account-info reply does not reach the destroyed activity.
        unregisterReceiver(dialReceiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        System.out.println("MainTab onresume");
    }

    /**
     * Acts only on com.icall.dial. ICallApplication.dialInput must not be null, because equals is
     * called on it.
     */
    class DialReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.icall.dial".equals(action)) {
                // Empty input restores the tab widget. Any other input shows the dial bar, and the
                // call button's background shows whether the SIP service is registered
                // (btn_dial_selector) or not (btn_dial_h).
                if (ICallApplication.dialInput.equals("")) {
                    tabHost.getTabWidget().setVisibility(View.VISIBLE);
                    dialLayout.setVisibility(View.GONE);
                } else {

                    if (Engine.getInstance().getSipService().isRegistered()) {
                        callLayout
                                .setBackgroundResource(R.drawable.btn_dial_selector);
                    } else {
                        callLayout.setBackgroundResource(R.drawable.btn_dial_h);
                    }
                    tabHost.getTabWidget().setVisibility(View.GONE);
                    dialLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
