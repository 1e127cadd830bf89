/*
 * Lets the user pay for a recharge picked on the previous screen, either a package or a custom
 * amount. onCreate fixes money and payType, where payType is "0" for a custom amount and otherwise
 * the package id. One option opens a choice dialog, and the other hands these values to
 * WebViewActivity. submitPayment turns them into a signed RechargeOrder string and starts a
 * PayThread with it. The handler field is a WayHandler bound to this activity.
 */
package com.lorvario.icall.more.recharge;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.more.recharge.order.RechargeRecord;
import com.lorvario.icall.more.recharge.pay.RechargeOrder;
import com.lorvario.icall.more.recharge.pay.RequestSigner;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.view.skin.SkinableActivity;

import java.net.URLEncoder;

public class RechargeWayActivity extends SkinableActivity implements
		View.OnClickListener {

	// 网络相关
	Handler handler = new WayHandler(this);

	// 一些变量
	private RechargeRecord option;
	/**
	 * money and payType are set once in onCreate and read later by submitPayment and by the
	 * WebView option.
	 */
	String money = "";
	String payType;
	private String[] payItems = { "", "", "" };

	// UI组件
	private TextView titleText;
	private LinearLayout zhifubaoLayout;
	private LinearLayout paypalLayout;
	private TextView accountText;
	private TextView moneyText;
	private RelativeLayout titleBar;
	private ImageView backImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_way);
		// The intent must carry a type extra, or this line throws. initViews runs before the
		// branch because it assigns moneyText.
		String type = this.getIntent().getExtras()
				.getString("type");
		// UI
		initViews();
		// 通过点击套餐进来还是通过自定义金额进来的
		if(type.equals("0")){
			money = getIntent().getExtras().getString("money");
			payType = "0";
			moneyText.setText(money + "");
		}else{
			// In the package case, the serialized RechargeRecord supplies both the amount (its
			// price) and payType (its id).
			option = (RechargeRecord) getIntent().getExtras()
					.getSerializable("taocan");
			money = option.getPrice();

			payType = option.getId();
			moneyText.setText(option.getPrice() + "");
		}

	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.title_name);

		titleText.setText("");
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(
				new WayFinishListener(this));

		zhifubaoLayout = (LinearLayout) findViewById(R.id.ll_zhifubao);
		paypalLayout = (LinearLayout) findViewById(R.id.ll_paypal);

		zhifubaoLayout.setOnClickListener(this);
		paypalLayout.setOnClickListener(this);

		accountText = (TextView) findViewById(R.id.tv_account);
		moneyText = (TextView) findViewById(R.id.tv_money);
		accountText.setText(ICallApplication.phoneNumber);

		titleBar = (RelativeLayout) findViewById(R.id.app_title);
		backImage = (ImageView) findViewById(R.id.img_back);
	}

	/**
	 * The dialog lists payItems and passes the picked index to a PayChoiceListener bound to this
	 * activity.
	 */
	private void showPayDialog() {
		new AlertDialog.Builder(this)
				.setTitle("请选择支付方式")
				.setItems(payItems, new PayChoiceListener(this))
				.show();
	}

	public void submitPayment() {
		RechargeOrder testOrder = new RechargeOrder();
		// The order id joins the account phone number and the millisecond clock with a dash, so
		// two orders from one account in the same millisecond would share an id.
		String out_trade_no;
		out_trade_no = ICallApplication.phoneNumber + "-"
				+ System.currentTimeMillis();
		testOrder.setOrderId(out_trade_no);
		testOrder.setAmount(money);

		// For a custom amount, phones lists the account number twice. For a package, it is
		// prefixed with the package id; for example, payType 7 gives "7,N,N", where N is the
		// account number.
		if (payType.equals("0")) {
			testOrder.setPhones(ICallApplication.phoneNumber + ","
					+ ICallApplication.phoneNumber);
			System.out.println(ICallApplication.phoneNumber + ","
					+ ICallApplication.phoneNumber);
		} else {
			testOrder.setPhones(payType + "," + ICallApplication.phoneNumber
					+ "," + ICallApplication.phoneNumber);
			System.out.println(payType + "," + ICallApplication.phoneNumber
					+ "," + ICallApplication.phoneNumber);
		}
		testOrder.setTotalFee(money + "");

		String url = testOrder.buildUrl();
		System.out.println("url:" + url);
		// The signature covers the string from the first buildUrl call. It is URL-encoded and then
		// appended, with sign_type, to the string from a second buildUrl call on the same order.
		String sign = RequestSigner.sign(url,
				"");
		String encodedSign = URLEncoder.encode(sign);
		String orderInfo = testOrder.buildUrl();

		// The result has the form orderInfo&sign="S"&sign_type="T", with the quotes kept literally
		// in the string.
		final String signedOrder = orderInfo + "&sign=\"" + encodedSign
				+ "\"&sign_type=\"" + testOrder.getSignType() + "\"";

		// 在后台线程发起支付
		new PayThread(this, signedOrder).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_zhifubao:
			// 支付宝充值，弹框询问是余额支付还是支付宝充值
			showPayDialog();

			break;
		case R.id.ll_paypal:
			// This path does not use submitPayment. It passes number, money and payType, plus type
			// "1", which makes WebViewActivity build its payType=2 parameters.
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("number", ICallApplication.phoneNumber);
			// 充值金额
			intent.putExtra("money", money);
			// 是否是套餐还是自定义
			intent.putExtra("", payType);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;

		}
	}

	@Override
	protected void applySkin() {
		// 皮肤
		if (getSkinFile("title_bar.png").exists()) {
			titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
			titleText.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(
					this, "header_font_color")));
		}
	}

}
