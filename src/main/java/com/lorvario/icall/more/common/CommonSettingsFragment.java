/*
 * Shows the general settings list: three rows that open sub-screens and a switch for remote
 * reminders of new messages. A row tap is turned into an index and passed to the hosting activity,
 * which must implement OnSelectionListener. The switch is restored from the icall_is_remind
 * preference and, on change, handled by RemindCheckListener, whose server reply arrives on
 * handler. applySkin restyles the title bar and switch when a skin is present.
 */
package com.lorvario.icall.more.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.R;
import com.lorvario.icall.more.account.OnSelectionListener;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinFragment;

public class CommonSettingsFragment extends SkinFragment implements View.OnClickListener {

	/** 我的留言 **/
	private LinearLayout messageLayout;
	/** 通话记录 **/
	private LinearLayout recordsLayout;
	/** 会议记录 **/
	private LinearLayout meetingLayout;
	/**  有新留言 远程提醒**/
	CheckBox remindCheckBox;
	/** 标题文字 */
	private TextView titleView;
	
	private RelativeLayout titleBar;
	private ImageView backImage;
	
	private OnSelectionListener listener;
	
	LoadingDialog loadingDialog;
	
	/**
	 * Receives the server reply to the reminder toggle; RemindCheckListener passes it along with
	 * the request.
	 */
	Handler handler = new SettingsHandler(this);
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_common_settings, container, false);// 关联布局
	     
		initViews(mainView);
		return mainView; 
	}

	private void initViews(View parent) {
		
		titleView = (TextView) parent.findViewById(R.id.title_name);
		titleView.setText("通用设置");
		parent.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		// Back here closes the whole activity rather than popping a fragment, since this is the
		// screen the container starts with.
		parent.findViewById(R.id.btn_back).setOnClickListener(new SettingsBackListener(this));
		messageLayout = (LinearLayout) parent.findViewById(R.id.ll_my_message);
		recordsLayout = (LinearLayout) parent.findViewById(R.id.ll_call_records);
		meetingLayout = (LinearLayout) parent.findViewById(R.id.ll_metting_records);
		
		messageLayout.setOnClickListener(this);
		recordsLayout.setOnClickListener(this);
		meetingLayout.setOnClickListener(this);
		
		remindCheckBox = (CheckBox) parent.findViewById(R.id.cb_message_remind);
		// The saved state is applied before the change listener is attached, so restoring it sends
		// no request. With no saved value the switch starts on.
		remindCheckBox.setChecked(PrefsHelper.getInstance(getActivity()).getBooleanOrDefault("icall_is_remind", true));
		
		remindCheckBox.setOnCheckedChangeListener(new RemindCheckListener(this));
		
		titleBar = (RelativeLayout) parent.findViewById(R.id.app_title);
		backImage = (ImageView) parent.findViewById(R.id.img_back);
		
	}

	@Override
	public void onClick(View v) {
		// Stays 0 for any other view id, and the activity then re-shows the fragment it last
		// selected.
		int index = 0;
		switch (v.getId()) {
		case R.id.ll_my_message:
			
			index = 1;
			break;
		case R.id.ll_call_records:
			
			index = 2;
			break;
		case R.id.ll_metting_records:
			
			index = 3;
			break;

		default:
			break;
		}
		
		listener.onSelected(index);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement OnSelectionListener, the cast fails, the
			// exception is only printed, and listener stays null.
			listener = (OnSelectionListener) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void applySkin() {
		// Skinning is keyed on title_bar.png. The switch takes only its on image from the skin and
		// keeps the built-in off image.
		if(getSkinFile("title_bar.png").exists()){
			
			titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
		
			remindCheckBox.setBackgroundDrawable(DrawableUtils.createSwitchDrawable(
					getSkinDrawable("switch_on.png"), 
					getResources().getDrawable(R.drawable.switch_off)));
			
			titleView.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(getActivity(), "header_font_color")));

		}
		
	}
	
}
