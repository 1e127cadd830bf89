/*
 * Shows two switches backed by boolean preferences. Each switch starts from its stored value,
 * which is on when never set, and every toggle writes straight back under the matching key. The
 * back button is the only view with the click listener, and it closes the screen.
 */
package com.lorvario.icall.more.callsettings;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.R;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.skin.SkinableActivity;

/**
 * Call settings: answer call-back calls by themselves ("icall_call_back") and show my number to
 * the callee ("icall_auto_show"); both on unless switched off, as the call screens read them.
 */
public class CallSettingsActivity extends SkinableActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView titleView;
	private RelativeLayout titleBar;
	private ImageView backImage;
	/**
	 * The key written is picked by comparing identity with this box.
	 */
	private CheckBox callBackCheckBox;
	private CheckBox autoShowCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_settings);

		titleView = (TextView) findViewById(R.id.title_name);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);
		titleBar = (RelativeLayout) findViewById(R.id.app_title);
		backImage = (ImageView) findViewById(R.id.img_back);

		callBackCheckBox = (CheckBox) findViewById(R.id.cb_call_back);
		autoShowCheckBox = (CheckBox) findViewById(R.id.cb_auto_show);
		// A key that was never set reads as true, so both options start on.
		callBackCheckBox.setChecked(PrefsHelper.getInstance(this).getBooleanOrDefault("icall_call_back", true));
		autoShowCheckBox.setChecked(PrefsHelper.getInstance(this).getBooleanOrDefault("icall_auto_show", true));
		// The listeners are attached after the initial setChecked calls, so loading the stored
		// values doesn't write them back.
		callBackCheckBox.setOnCheckedChangeListener(this);
		autoShowCheckBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener, so every click closes the screen.
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any button that isn't the call-back box is treated as the auto-show box.
		String key = buttonView == callBackCheckBox ? "icall_call_back" : "icall_auto_show";
		PrefsHelper.getInstance(this).putBooleanAndCommit(key, isChecked, true);
	}

	@Override
	protected void applySkin() {
		// The skin is applied only when the skin has title_bar.png.
		if (getSkinFile("title_bar.png").exists()) {
			titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
			// The on state comes from the skin and the off state always comes from the app's own
			// drawable.
			callBackCheckBox.setBackgroundDrawable(DrawableUtils.createSwitchDrawable(
					getSkinDrawable("switch_on.png"), getResources().getDrawable(R.drawable.switch_off)));
			autoShowCheckBox.setBackgroundDrawable(DrawableUtils.createSwitchDrawable(
					getSkinDrawable("switch_on.png"), getResources().getDrawable(R.drawable.switch_off)));
			// Color.parseColor throws IllegalArgumentException if the configured value can't be
			// parsed.
			titleView.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "header_font_color")));
		}
	}
}
