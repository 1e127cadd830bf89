/*
 * Shows a dial pad above a list of grouped call-log entries and narrows that list to the number
 * being typed. Key buttons insert digits, * and # at the cursor of the static dialNumberEdit. Each
 * text change publishes the input to ICallApplication.dialInput, broadcasts "com.icall.dial",
 * toggles the title against the number field and refilters the log by each group's first number.
 * onResume starts a log load only while nothing is typed, and showCallLog fills the list behind a
 * single adapter. A registered receiver shows or hides the pad.
 */
package com.lorvario.icall.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.icall.BaseActivity;
import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.calllog.CallLogLoader;
import com.lorvario.icall.calllog.adapter.CallHistroySimpleAdapter;
import com.lorvario.icall.contact.bean.ContactCallBean;
import com.lorvario.icall.utils.BackgroundTask;
import com.lorvario.icall.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class MainCallActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Static so code outside this activity can reach the dial field; each new instance replaces it
	 * in initViews.
	 */
	public static EditText dialNumberEdit;

	private LinearLayout dialLayout;
	private TextView titleView;
	private Button key1Button;
	private Button key2Button;
	private Button key3Button;
	private Button key4Button;
	private Button key5Button;
	private Button key6Button;
	private Button key7Button;
	private Button key8Button;
	private Button key9Button;
	private Button keyStarButton;
	private Button keyHashButton;
	private Button key0Button;
	/**
	 * allCallLogGroups holds the full loaded log, while callLogGroups is the filtered list the
	 * adapter shows; callLogGroups must stay the same object because the adapter was built on it
	 * and is later only told notifyDataSetChanged.
	 */
	private List<List<ContactCallBean>> allCallLogGroups;
	private List<List<ContactCallBean>> callLogGroups = new ArrayList<List<ContactCallBean>>();
	private CallHistroySimpleAdapter callLogAdapter;
	private ListView callLogList;

	/**
	 * While this is non-empty onResume skips loading, because showCallLog copies every group
	 * without applying the filter.
	 */
	private String filterText = "";

	private ResourceHelper helper;
	private DialLayoutReceiver dialLayoutReceiver;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_call);
		// Assign GUI variables
		initViews();

		initKeypad();

		helper = new ResourceHelper(this);
		dialLayoutReceiver = new DialLayoutReceiver();
		IntentFilter dialFilter = new IntentFilter();
		dialFilter.addAction("com.callda.phone.diallayout.show");
		registerReceiver(dialLayoutReceiver, dialFilter);

	}

	private void initViews() {

		dialNumberEdit = (EditText) findViewById(R.id.dial_number);
		// TYPE_NULL keeps the soft keyboard from editing the field, so text arrives only through
		// the key buttons.
		dialNumberEdit.setInputType(InputType.TYPE_NULL);
		dialNumberEdit.addTextChangedListener(new DialTextWatcher());
		dialLayout = (LinearLayout) findViewById(R.id.dial_layout);
		dialLayout.setOnClickListener(this);
		callLogList = (ListView) findViewById(R.id.lv_maincall_calllog);
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText("通话记录");	
	}

	private void initKeypad() {
		key0Button = (Button) findViewById(R.id.key_0);
		key1Button = (Button) findViewById(R.id.key_1);
		key2Button = (Button) findViewById(R.id.key_2);
		key3Button = (Button) findViewById(R.id.key_3);
		key4Button = (Button) findViewById(R.id.key_4);
		key5Button = (Button) findViewById(R.id.key_5);
		key6Button = (Button) findViewById(R.id.key_6);
		key7Button = (Button) findViewById(R.id.key_7);
		key8Button = (Button) findViewById(R.id.key_8);
		key9Button = (Button) findViewById(R.id.key_9);
		keyHashButton = (Button) findViewById(R.id.key_jin);
		keyStarButton = (Button) findViewById(R.id.key_xin);

		key0Button.setOnClickListener(this);
		key1Button.setOnClickListener(this);
		key2Button.setOnClickListener(this);
		key3Button.setOnClickListener(this);
		key4Button.setOnClickListener(this);
		key5Button.setOnClickListener(this);
		key6Button.setOnClickListener(this);
		key7Button.setOnClickListener(this);
		key8Button.setOnClickListener(this);
		key9Button.setOnClickListener(this);
		keyHashButton.setOnClickListener(this);
		keyStarButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		System.out.println("MainCall Onresume");

		if (filterText.equals("")) {
			// An empty list means nothing has loaded yet, so the full background load runs;
			// otherwise the log is reloaded only when the callLogChanged signal is set, and the flag is
			// cleared first.
			if (callLogGroups.size() != 0 && callLogGroups != null) {
				if (ICallApplication.callLogChanged) {
					System.out.println("isCalllogResume");
					// The flag is cleared before the reload starts, so a change signalled during
					// the load sets it again and brings another reload on the next resume.
					ICallApplication.callLogChanged = false;
					new CallLogLoader(this, new CallLogShowHandler(this)).start();
				}
			} else {
				System.out.println("callLoglist==0");
				new BackgroundTask(this, new CallLogLoadHandler(this)).start();
			}
		}
		super.onResume();
	}

	/**
	 * Replaces the contents of callLogGroups rather than the list itself, then creates the adapter
	 * once with the current filterText or, on later calls, only notifies it; the groups stay
	 * unfiltered until the next text change.
	 */
	final void showCallLog(final List<List<ContactCallBean>> groups) {
		allCallLogGroups = groups;
		callLogGroups.clear();
		callLogGroups.addAll(allCallLogGroups);

		if (callLogAdapter == null) {
			callLogAdapter = new DialInputAdapter(this, callLogGroups,
					filterText, this);
			callLogList.setAdapter(callLogAdapter);
		} else {
			callLogAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing until showCallLog has created the adapter, which also ensures allCallLogGroups
	 * is set. Each group is kept when its first entry's number starts with the input, so groups
	 * must be non-empty: for input "138", a group headed by 13800 stays and one headed by 13900 is
	 * dropped.
	 */
	private void filterCallLog() {
		if (callLogAdapter != null) {
			filterText = dialNumberEdit.getText().toString();
			// 重新构造分组列表
			callLogGroups.clear();
			int count = allCallLogGroups.size();
			for (int i = 0; i < count; i++) {
				List<ContactCallBean> group = allCallLogGroups.get(i);
				if (group.get(0).getNumber().startsWith(filterText)) {
					callLogGroups.add(group);
				}
			}
			callLogAdapter.setFilter(filterText);
			callLogAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(final View view) {

		// Each key inserts at the selection start rather than appending, so a character lands at
		// the cursor; the insert fires DialTextWatcher, which refilters the log.
		final int start = dialNumberEdit.getSelectionStart();
		switch (view.getId()) {

		case R.id.key_0:
			dialNumberEdit.getEditableText().insert(start, "0");
			break;

		case R.id.key_1:
			dialNumberEdit.getEditableText().insert(start, "1");
			break;
		case R.id.key_2:
			dialNumberEdit.getEditableText().insert(start, "2");
			break;
		case R.id.key_3:
			dialNumberEdit.getEditableText()
					.insert(start, "3");
			break;
		case R.id.key_4:
			dialNumberEdit.getEditableText().insert(start, "4");
			break;
		case R.id.key_5:
			dialNumberEdit.getEditableText().insert(start, "5");
			break;
		case R.id.key_6:
			dialNumberEdit.getEditableText().insert(start, "6");
			break;
		case R.id.key_7:
			dialNumberEdit.getEditableText().insert(start, "7");
			break;
		case R.id.key_8:
			dialNumberEdit.getEditableText().insert(start, "8");
			break;
		case R.id.key_9:
			dialNumberEdit.getEditableText().insert(start, "9");
			break;
		case R.id.key_xin:
			dialNumberEdit.getEditableText().insert(start, "*");
			break;
		case R.id.key_jin:
			dialNumberEdit.getEditableText().insert(start, "#");
			break;
		}

	}

	@Override
	protected void onDestroy() {
		Log.d("test", "main destory");
		if (dialLayoutReceiver != null) {
			unregisterReceiver(dialLayoutReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Handles the diallayout action registered in onCreate: the "action" extra "show" reveals the
	 * pad, "hide" collapses it and broadcasts "com.gycall.change.icon", and any other value is
	 * ignored.
	 */
	class DialLayoutReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("action");
			if ("show".equals(action)) {
				dialLayout.setVisibility(View.VISIBLE);
			} else if ("hide".equals(action)) {
				dialLayout.setVisibility(View.GONE);
				MainCallActivity.this.sendBroadcast(new Intent("com.gycall.change.icon"));
			}
		}
	}

	class DialTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(final CharSequence s, final int start,
				final int count, final int after) {

		}

		@Override
		public void onTextChanged(final CharSequence s, final int start,
				final int before, final int count) {
			// The trimmed text decides whether the title or the number field is shown, while
			// dialInput gets the untrimmed text; the broadcast goes out on every change, including
			// when the field becomes empty.
			String number = dialNumberEdit.getText().toString().trim();
			ICallApplication.dialInput = s.toString();
			sendBroadcast(new Intent("com.icall.dial"));
			if ("".equals(number)) {
				dialNumberEdit.setVisibility(View.GONE);
				titleView.setVisibility(View.VISIBLE);
			} else {
				titleView.setVisibility(View.GONE);
				dialNumberEdit.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void afterTextChanged(final Editable s) {
			// filterCallLog has just kept only groups starting with this same text, so every
			// remaining group matches and the list turns visible; with no groups left the loop
			// never runs and the list keeps its previous visibility.
			filterCallLog();

			int count = callLogGroups.size();
			for (int i = 0; i < count; i++) {
				List<ContactCallBean> group = callLogGroups.get(i);
				if (group.get(0)
						.getNumber()
						.startsWith(
								dialNumberEdit.getText().toString())) {
					callLogList.setVisibility(View.VISIBLE);
				}else{
					callLogList.setVisibility(View.GONE);
				}
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
