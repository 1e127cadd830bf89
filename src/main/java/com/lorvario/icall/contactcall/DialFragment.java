/*
 * Runs the dial pad and the call-log list shown with it. Key buttons insert characters at the
 * cursor of the dialNumber field. DialTextWatcher then forwards the text to the activity's
 * DialCallback, swaps the title for the number, and re-filters the groups by number prefix.
 * onResume decides how logs are loaded or reloaded. showCallLogs receives the result and refills
 * filteredCallLogs in place, because the adapter holds that very list. applySkin picks skin files
 * or built-in drawables, and dialLayout is shown or hidden by setDialVisible or
 * VisibilityReceiver.
 */
package com.lorvario.icall.contactcall;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.MainActivity;
import com.lorvario.icall.R;
import com.lorvario.icall.calllog.adapter.CallHistroySimpleAdapter;
import com.lorvario.icall.call.DialCallback;
import com.lorvario.icall.contact.bean.ContactCallBean;
import com.lorvario.icall.utils.BackgroundTask;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.utils.ResourceHelper;
import com.lorvario.icall.view.skin.SkinFragment;
import com.lorvario.icall.calllog.CallLogLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨号盘 和通话记录模块
 * 
 */
public class DialFragment extends SkinFragment implements OnClickListener,
		MainActivity.DialVisibilityListener {
	/**
	 * Built once and returned by every onCreateView, so the views and the adapter survive the
	 * fragment's view being recreated.
	 */
	private View rootView;
	private LinearLayout dialLayout;
	private LinearLayout keyboardLayout;
	/**
	 * Static so FilteredCallLogAdapter can write a clicked number into it; it points at the field
	 * of whichever fragment built its view last.
	 */
	public static EditText dialNumber;
	private Button key0Button, key1Button, key2Button, key3Button, key4Button,
			key5Button, key6Button, key7Button, key8Button, key9Button,
			hashButton, starButton;
	private RelativeLayout titleLayout;
	private ListView callLogList;
	/**
	 * The list passed to showCallLogs, kept by reference rather than copied; it is null until that
	 * first call, which is why filterCallLogs waits for the adapter.
	 */
	private List<List<ContactCallBean>> allCallLogs;// 未过滤的通话记录
	private CallHistroySimpleAdapter callLogAdapter;
	/**
	 * The adapter is constructed with this exact list, so it is only ever cleared and refilled;
	 * assigning a new list here would leave the adapter showing the old one.
	 */
	private List<List<ContactCallBean>> filteredCallLogs = new ArrayList<List<ContactCallBean>>();// 过滤后的通话记录
	/**
	 * Text the list was last filtered by; it stays "" until a key is typed, and onResume only
	 * loads logs while it is empty.
	 */
	private String searchText = "";
	DialCallback dialCallback;
	private TextView titleText;
	private ResourceHelper resourceHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			System.out.println("onCreateView");
			rootView = inflater.inflate(R.layout.fragment_call, null);
			initViews(rootView);
			initKeys(rootView);
		}
		// A view can have only one parent, so the reused rootView is detached from the container
		// it was added to before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			System.out.println("parent");
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initViews(View view) {
		resourceHelper = new ResourceHelper(getActivity());
		dialNumber = (EditText) view.findViewById(R.id.dial_number);
		// TYPE_NULL keeps the soft keyboard from opening; digits arrive only through the key
		// buttons in onClick or from the adapter's number click.
		dialNumber.setInputType(InputType.TYPE_NULL);
		dialNumber.addTextChangedListener(new DialTextWatcher());// 输入框拨号键值监听
		dialLayout = (LinearLayout) view.findViewById(R.id.dial_layout);// 拨号盘布局
		// onClick has no case for this layout's id, so a tap on the pad's background inserts
		// nothing.
		dialLayout.setOnClickListener(this);
		keyboardLayout = (LinearLayout) view.findViewById(R.id.ll_dial);// 拨号盘键盘布局
		titleLayout = (RelativeLayout) view.findViewById(R.id.app_title);// 标题拨号标签布局
		callLogList = (ListView) view.findViewById(R.id.lv_maincall_calllog);// 通话记录视图列表
		titleText = (TextView) view.findViewById(R.id.title_name);
		titleText.setText("通话记录");
	}

	/**
	 * 加入键值按钮的点击事件
	 * 
	 * @param view
	 *            拨号盘界面布局
	 */
	private void initKeys(View view) {
		key0Button = (Button) view.findViewById(R.id.key_0);
		key1Button = (Button) view.findViewById(R.id.key_1);
		key2Button = (Button) view.findViewById(R.id.key_2);
		key3Button = (Button) view.findViewById(R.id.key_3);
		key4Button = (Button) view.findViewById(R.id.key_4);
		key5Button = (Button) view.findViewById(R.id.key_5);
		key6Button = (Button) view.findViewById(R.id.key_6);
		key7Button = (Button) view.findViewById(R.id.key_7);
		key8Button = (Button) view.findViewById(R.id.key_8);
		key9Button = (Button) view.findViewById(R.id.key_9);
		hashButton = (Button) view.findViewById(R.id.key_jin);
		starButton = (Button) view.findViewById(R.id.key_xin);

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
		hashButton.setOnClickListener(this);
		starButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		System.out.println("CallFragment onresume");
		// A reload while text is typed would refill filteredCallLogs with every group through
		// showCallLogs and undo the current filter, so loading waits for an empty field.
		if (searchText.equals("")) {// 输入框为空时才加载通话记录
			// A non-empty list means logs were shown before, so only a change flagged by
			// ICallApplication.callLogChanged runs CallLogLoader directly. An empty list, whether
			// never loaded or loaded empty, takes the path through BackgroundTask, whose message
			// makes CallLogLoadHandler start the loader.
			if (filteredCallLogs.size() != 0 && filteredCallLogs != null) {
				if (ICallApplication.callLogChanged) {
					System.out.println("isCalllogResume");
					// Cleared before the load starts, so a later onResume does not start another
					// loader for the same change.
					ICallApplication.callLogChanged = false;// 恢复默认，避免重复加载
					new CallLogLoader(getActivity(), new CallLogUpdateHandler(
							this)).start();
				}
			} else {
				System.out.println("callLoglist==0");
				BackgroundTask task = new BackgroundTask(getActivity(),
						new CallLogLoadHandler(this));
				task.start();
			}
		}
		super.onResume();
	}

	/**
	 * 显示通话记录内容
	 * 
	 * @param callLogs
	 *            通话记录内容
	 */
	void showCallLogs(List<List<ContactCallBean>> callLogs) {
		// Every group is copied into filteredCallLogs regardless of searchText; filtering happens
		// only on the next text change.
		allCallLogs = callLogs;
		filteredCallLogs.clear();// 清空通话记录列表数据
		filteredCallLogs.addAll(allCallLogs);
		// The first result creates the adapter over filteredCallLogs; later results only notify
		// it, since the refilled list is the same object.
		if (callLogAdapter == null) {
			callLogAdapter = new FilteredCallLogAdapter(DialFragment.this,
					filteredCallLogs, searchText, getActivity());
			callLogList.setAdapter(callLogAdapter);
		} else {
			callLogAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 过滤刷新通话记录内容
	 */
	private void filterCallLogs() {
		// A null adapter means showCallLogs has not run and allCallLogs is still null, so
		// filtering is skipped.
		if (callLogAdapter != null) {
			searchText = dialNumber.getText().toString();
			filteredCallLogs.clear();
			int count = allCallLogs.size();
			for (int i = 0; i < count; i++) {
				List<ContactCallBean> callLog = allCallLogs.get(i);
				// Only each group's first entry is matched, as a prefix: typing "13" keeps a group
				// led by "13800000000" and drops one led by "02012345678", and an empty search
				// keeps every group. Each group needs at least one entry, or get(0) throws.
				if (callLog.get(0).getNumber().startsWith(searchText)) {
					filteredCallLogs.add(callLog);
				}
			}
			// The adapter gets the same text as the refilled list was built from.
			callLogAdapter.setFilter(searchText);
			callLogAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		// 获取输入框光标的位置
		int selectionIndex = dialNumber.getSelectionStart();
		switch (view.getId()) {
		case R.id.key_0:
			dialNumber.getEditableText().insert(selectionIndex, "0");
			break;
		case R.id.key_1:
			dialNumber.getEditableText().insert(selectionIndex, "1");
			break;
		case R.id.key_2:
			dialNumber.getEditableText().insert(selectionIndex, "2");
			break;
		case R.id.key_3:
			dialNumber.getEditableText().insert(selectionIndex, "3");
			break;
		case R.id.key_4:
			dialNumber.getEditableText().insert(selectionIndex, "4");
			break;
		case R.id.key_5:
			dialNumber.getEditableText().insert(selectionIndex, "5");
			break;
		case R.id.key_6:
			dialNumber.getEditableText().insert(selectionIndex, "6");
			break;
		case R.id.key_7:
			dialNumber.getEditableText().insert(selectionIndex, "7");
			break;
		case R.id.key_8:
			dialNumber.getEditableText().insert(selectionIndex, "8");
			break;
		case R.id.key_9:
			dialNumber.getEditableText().insert(selectionIndex, "9");
			break;
		case R.id.key_jin:
			dialNumber.getEditableText().insert(selectionIndex, "#");
			break;
		case R.id.key_xin:
			dialNumber.getEditableText().insert(selectionIndex, "*");
			break;
		}
	}

	@Override
	public void onDestroy() {
		Log.d("test", "main destory");
		super.onDestroy();
	}

	/**
	 * 输入框拨号键值监听类
	 * 
	 */
	class DialTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The trimmed text only decides what the title bar shows; dialCallback gets the raw
			// text.
			String content = dialNumber.getText().toString().trim();
			// dialCallback is set only in onAttach and stays null if the activity does not
			// implement DialCallback, which makes this line throw.
			dialCallback.setText(s.toString());
			// Empty input hides the number field and shows the "通话记录" title; any text swaps them.
			if ("".equals(content)) {
				dialNumber.setVisibility(View.GONE);
				titleText.setVisibility(View.VISIBLE);
			} else {
				titleText.setVisibility(View.GONE);
				dialNumber.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Filtering runs here, after the edit is complete, so allCallLogs is scanned with the
			// whole new text.
			filterCallLogs();
			// Each group left by filterCallLogs already starts with the current text, so every
			// pass sets the list VISIBLE; when no group matches, the loop does not run and the
			// list keeps its earlier visibility.
			int count = filteredCallLogs.size();
			for (int i = 0; i < count; i++) {
				List<ContactCallBean> callLog = filteredCallLogs.get(i);
				if (callLog.get(0).getNumber()
						.startsWith(dialNumber.getText().toString())) {
					callLogList.setVisibility(View.VISIBLE);
				} else {
					callLogList.setVisibility(View.GONE);
				}
			}
		}

	}

	@Override
	protected void applySkin() {
		// Only key_board_bg.jpg is checked; when it exists, every other skin file below is loaded
		// without its own check.
		if (getSkinFile("key_board_bg.jpg").exists()) {
			System.out.println("path ==" + getSkinFile("title_bar.png").getPath());
			titleLayout.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			dialNumber.setBackgroundDrawable(getSkinDrawable("title_bar.png"));// 拨号盘title
			keyboardLayout.setBackgroundDrawable(getSkinDrawable("key_board_bg.jpg"));// 键盘布局背景
			// Each key's background combines its skin image with the built-in "_h" drawable
			// through DrawableUtils.createStateDrawable.
			key0Button.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("key_0.png"),
					getResources().getDrawable(R.drawable.key_0_h)));
			key1Button.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("key_1.png"),
					getResources().getDrawable(R.drawable.key_1_h)));
			key2Button.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("key_2.png"),
					getResources().getDrawable(R.drawable.key_2_h)));
			key3Button.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("key_3.png"),
					getResources().getDrawable(R.drawable.key_3_h)));
			key4Button.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("key_4.png"),
					getResources().getDrawable(R.drawable.key_4_h)));
			key5Button.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("key_5.png"),
					getResources().getDrawable(R.drawable.key_5_h)));
			key6Button.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("key_6.png"),
					getResources().getDrawable(R.drawable.key_6_h)));
			key7Button.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("key_7.png"),
					getResources().getDrawable(R.drawable.key_7_h)));
			key8Button.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("key_8.png"),
					getResources().getDrawable(R.drawable.key_8_h)));
			key9Button.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("key_9.png"),
					getResources().getDrawable(R.drawable.key_9_h)));
			hashButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("key_jin.png"),
					getResources().getDrawable(R.drawable.key_jin_h)));
			starButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("key_xin.png"),
					getResources().getDrawable(R.drawable.key_xin_h)));
			// The header colour comes from the config value "header_font_color"; Color.parseColor
			// throws IllegalArgumentException if that string is not a colour it can parse.
			titleText.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(getActivity(),"header_font_color")));
			dialNumber.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(getActivity(),"header_font_color")));
		} else {
			// Without a skin, every background is reset to built-in resources and the text to
			// white, so leaving a skin restores all the defaults.
			titleLayout.setBackgroundResource(R.drawable.title_bar_bg);
			dialNumber.setBackgroundResource(R.drawable.title_bar_bg);
			keyboardLayout.setBackgroundResource(R.drawable.keyboard_bg);
			key0Button.setBackgroundResource(R.drawable.key_0_selector);
			key1Button.setBackgroundResource(R.drawable.key_1_selector);
			key2Button.setBackgroundResource(R.drawable.key_2_selector);
			key3Button.setBackgroundResource(R.drawable.key_3_selector);
			key4Button.setBackgroundResource(R.drawable.key_4_selector);
			key5Button.setBackgroundResource(R.drawable.key_5_selector);
			key6Button.setBackgroundResource(R.drawable.key_6_selector);
			key7Button.setBackgroundResource(R.drawable.key_7_selector);
			key8Button.setBackgroundResource(R.drawable.key_8_selector);
			key9Button.setBackgroundResource(R.drawable.key_9_selector);
			hashButton.setBackgroundResource(R.drawable.key_jin_selector);
			starButton.setBackgroundResource(R.drawable.key_xin_selector);
			titleText.setTextColor(Color.WHITE);
			dialNumber.setTextColor(Color.WHITE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A failed cast is only logged, which leaves dialCallback null.
		try {
			dialCallback = (DialCallback) activity;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 广播接收器，根据action显示或隐藏拨号盘
	 * 
	 */
	class VisibilityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "action" extra chooses the change; any other value, or none, leaves dialLayout
			// as it is. Hiding also sends a com.gycall.change.icon broadcast, and showing does
			// not.
			String action = intent.getStringExtra("action");
			if ("show".equals(action)) {
				dialLayout.setVisibility(View.VISIBLE);
			} else if ("hide".equals(action)) {
				dialLayout.setVisibility(View.GONE);
				getActivity()
						.sendBroadcast(new Intent("com.gycall.change.icon"));
			}
		}
	}

	@Override
	public void setDialVisible(boolean isVisible) {
		// Has the same effect as VisibilityReceiver but is called directly through
		// MainActivity.DialVisibilityListener and sends no broadcast.
		if (isVisible) {
			dialLayout.setVisibility(View.VISIBLE);
		} else {
			dialLayout.setVisibility(View.GONE);
		}
	}

}
