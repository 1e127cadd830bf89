/*
 * Shows the signed-in account's number, registration time, points, validity and balance, and
 * offers cost details, recharge and a points exchange. Building the view also shows a loading
 * dialog and sends the balance request. AccountInfoHandler receives the reply, dismisses the
 * dialog and fills the package-visible text views. The exchange button takes the same path with a
 * second request, and the handler dismisses whichever dialog the loadingDialog field holds at that
 * moment. applySkin restyles the title bar and recharge button from skin files.
 */
package com.lorvario.icall.more.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.more.recharge.RechargeActivity;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinFragment;

public class AccountInfoFragment extends SkinFragment implements
		View.OnClickListener {

	private TextView titleText;
	private TextView accountText;
	/**
	 * Package-visible so AccountInfoHandler can write the server's values into these views.
	 */
	TextView validityText;
	TextView registTimeText;
	TextView pointsText;
	TextView balanceText;

	private LinearLayout costDetailsLayout;
	private RelativeLayout titleBar;
	private ImageView backImage;
	private Button rechargeButton;
	private Button exchangeButton;

	/**
	 * Created with the fragment, so replies run on the looper of the thread that constructed it.
	 * It reads and writes this fragment's package-visible fields.
	 */
	private Handler handler = new AccountInfoHandler(this);

	/**
	 * Replaced on each request and dismissed by the handler when a reply arrives.
	 */
	LoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_account_info, container,
				false);

		bindViews(view);

		return view;
	}

	private void bindViews(View view) {

		titleText = (TextView) view.findViewById(R.id.title_name);
		titleText.setText("");

		view.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		view.findViewById(R.id.btn_back).setOnClickListener(
				new AccountInfoBackListener(this));

		accountText = (TextView) view.findViewById(R.id.tv_account);
		registTimeText = (TextView) view.findViewById(R.id.tv_time);
		pointsText = (TextView) view.findViewById(R.id.tv_points);
		validityText = (TextView) view.findViewById(R.id.tv_youxiaoqi);
		balanceText = (TextView) view.findViewById(R.id.tv_account_banlance);
		accountText.setText(ICallApplication.phoneNumber);

		costDetailsLayout = (LinearLayout) view
				.findViewById(R.id.ll_cost_details);
		costDetailsLayout.setOnClickListener(this);

		titleBar = (RelativeLayout) view.findViewById(R.id.app_title);
		backImage = (ImageView) view.findViewById(R.id.img_back);

		rechargeButton = (Button) view.findViewById(R.id.btn_recharge);
		rechargeButton.setOnClickListener(this);

		exchangeButton = (Button) view.findViewById(R.id.btn_exchange);
		exchangeButton.setOnClickListener(this);

		// This runs on every view creation, so coming back to this fragment from the back stack
		// sends a fresh balance request. The number sent is the stored phone number with "86" put
		// in front.
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.show();
		ApiRequests.startGetAccountBalanceInfo(getActivity(), "86"
				+ ICallApplication.phoneNumber, handler);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.ll_cost_details:
			startActivity(new Intent(getActivity(), CostDetailsActivity.class));
			break;

		case R.id.btn_recharge:
			startActivity(new Intent(getActivity(), RechargeActivity.class));
			break;

		case R.id.btn_exchange:
			// Each request gets a new dialog. The handler dismisses the one stored here when the
			// exchange reply arrives.
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.show();
			ApiRequests.startExchangeScore(getActivity(), "86"
					+ ICallApplication.phoneNumber, ICallApplication.password,
					handler);
			break;

		}
	}

	@Override
	protected void applySkin() {

		// Skinning happens only when the skin has title_bar.png. It needs bindViews to have run,
		// because the views it styles are set there. Color.parseColor throws
		// IllegalArgumentException if the configured colour string cannot be parsed.
		if (getSkinFile("title_bar.png").exists()) {
			titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
			// The state drawable pairs the normal and highlighted recharge images.
			rechargeButton.setBackgroundDrawable(DrawableUtils
					.createStateDrawable(getSkinDrawable("btn_recharge.png"),
							getSkinDrawable("btn_recharge_h.png")));
			titleText.setTextColor(Color.parseColor(CommonUtils
					.getColorConfigValue(getActivity(), "header_font_color")));
		}
	}

}
