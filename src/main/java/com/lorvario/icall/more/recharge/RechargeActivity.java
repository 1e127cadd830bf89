/*
 * Recharge screen offering two ways to pay: a card number and password sent to the server, or a
 * package picked from a grid and passed on to RechargeWayActivity. Package tables are requested on
 * creation, and each request started here passes handler for its reply, with a loading dialog
 * shown meanwhile. selectedIndex ties the grid to the free-charge button: the adapter highlights
 * that row, and the button refuses to continue while it is -1. Skin images and colours replace the
 * default look when the current skin supplies them.
 */
package com.lorvario.icall.more.recharge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.more.recharge.order.RechargeRecord;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.MyGridView;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinableActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends SkinableActivity implements View.OnClickListener {
	EditText cardNumberInput;

	EditText cardPasswordInput;

	MyGridView taocanGrid;

	LoadingDialog loadingDialog;

	TaocanAdapter taocanAdapter;

	/**
	 * Backing list for the grid; the free-charge button takes the package at selectedIndex from
	 * it.
	 */
	List<RechargeRecord> taocanList = new ArrayList<RechargeRecord>();

	/**
	 * Index into taocanList of the chosen package, or -1 while none is chosen.
	 */
	int selectedIndex = -1;

	private TextView titleView;

	private InputMethodManager inputMethodManager;

	private Button cardChargeButton;

	private Button freeChargeButton;

	private RelativeLayout titleBar;

	private ImageView backImage;
	
	/**
	 * Current skin id from preferences, 1 by default; with 1 the grid keeps its built-in highlight
	 * drawable.
	 */
	private int skinType=1;
	
	/**
	 * Background for the selected package, loaded from the skin folder; it stays null when the
	 * skin has no taocan_h.png.
	 */
	private Drawable skinBackground;
	
	
	private Button chargeRecordButton;



	private Handler handler = new RechargeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		this.inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		initViews();
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		ApiRequests.startGetPackageTables(this, handler);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText("");
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(new FinishClickListener(this));
		chargeRecordButton=(Button) findViewById(R.id.btn_charge_record);
		findViewById(R.id.btn_charge_record).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_charge_record).setOnClickListener(new OpenRecordsClickListener(this));
		cardNumberInput = (EditText) findViewById(R.id.et_card_number);
		cardPasswordInput = (EditText) findViewById(R.id.et_card_pwd);
		taocanGrid = (MyGridView) findViewById(R.id.grid_taocan);
		cardChargeButton = (Button) findViewById(R.id.btn_card_charge);
		freeChargeButton = (Button) findViewById(R.id.btn_free_charge);
		cardChargeButton.setOnClickListener(this);
		freeChargeButton.setOnClickListener(this);
		
		
		titleBar = (RelativeLayout) findViewById(R.id.app_title);
		backImage = (ImageView) findViewById(R.id.img_back);
		loadSkinBackground();
		
	}
	private void loadSkinBackground(){
		// Reads the stored skin id and looks for taocan_h.png in that skin's folder on external
		// storage, for example icall/skin/3/taocan_h.png for skin 3.
		skinType=PrefsHelper.getInstance(this).getIntOrDefault("curSkin", 1);
		String path=Environment.getExternalStorageDirectory()+"/icall/skin/"+skinType+"/";
		File skinFile=new File(path+"taocan_h.png");
		if(skinFile.exists()){
			skinBackground = CommonUtils.getSkinDrawable("taocan_h.png",skinType);
		}
		
	}

	/**
	 * 点击空白区域隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only sees touches that no view consumed, so a tap on empty space
		// hides the soft keyboard when a focused view has a window token.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (RechargeActivity.this.getCurrentFocus() != null) {
				if (RechargeActivity.this.getCurrentFocus().getWindowToken() != null) {
					this.inputMethodManager.hideSoftInputFromWindow(RechargeActivity.this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_card_charge:
			/*
			 * 点击充值
			 */
			if (TextUtils.isEmpty(this.cardNumberInput.getText().toString())) {
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(this.cardPasswordInput.getText().toString())) {
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
				return;
			} else {

				loadingDialog = new LoadingDialog(this);
				loadingDialog.show();
				// Both fields are non-empty here; the phone number is sent with 86 in front of it.
				ApiRequests.startPayByCard(this, "86" + ICallApplication.phoneNumber, this.cardNumberInput.getText()
						.toString(), this.cardPasswordInput.getText().toString(), handler);

			}
			break;
		case R.id.btn_free_charge:
			// Nothing opens until a package in the grid has been selected.
			if (selectedIndex == -1) {
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
				return;
			} else {
				Intent rechargeWay = new Intent(this, RechargeWayActivity.class);
				// The chosen RechargeRecord goes to RechargeWayActivity as an extra, together with
				// type 1.
				rechargeWay.putExtra("type", "1");
				rechargeWay.putExtra("taocan", this.taocanList.get(selectedIndex));
				startActivity(rechargeWay);
			}
		default:
			break;
		}

	}

	@Override
	protected void applySkin() {
		// Skin images are applied only when the current skin has title_bar.png; otherwise the
		// layout's own drawables stay.
		if(getSkinFile("title_bar.png").exists()){
			titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));

			// Each button background is a state drawable built from a normal image and an _h image
			// of the skin.
			cardChargeButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("btn_login.png"), getSkinDrawable("btn_login_h.png")));
			freeChargeButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("btn_login.png"), getSkinDrawable("btn_login_h.png")));
			titleView.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "header_font_color")));
			chargeRecordButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("icon_records.png"), getSkinDrawable("icon_records_h.png")));
		}
	}

	/**
	 * Limits a typed amount to four characters when there is no decimal point, and to two digits
	 * after the point.
	 */
	class AmountTextWatcher implements TextWatcher {


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();

			int posDot = str.indexOf(".");

			// A posDot of 0 or -1 (a leading dot or no dot) uses the four-character limit: typing
			// a fifth digit after 1234 deletes the character at index 4.
			if (posDot <= 0) {

				if (str.length() > 4) {
					s.delete(4, 5);
					return;
				}
			} else if (str.length() - posDot - 1 > 2) {
				s.delete(posDot + 3, posDot + 4);
				return;
			}

		}

	}

	/**
	 * Grid adapter for the package list: one button per RechargeRecord, labelled with its name.
	 */
	class TaocanAdapter extends BaseAdapter {

		final RechargeActivity activity = RechargeActivity.this;

		private Context context;

		private List<RechargeRecord> items;

		public TaocanAdapter(Context context, List<RechargeRecord> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through a holder kept in the row's tag, so each call still rebinds
			// the text, listener and background.
			TaocanHolder holder = null;
			if (convertView == null) {
				holder = new TaocanHolder();
				convertView = LayoutInflater.from(this.context).inflate(R.layout.taocan_item, parent, false);
				holder.button = (Button) convertView.findViewById(R.id.btn_taocan);

				convertView.setTag(holder);
			} else {
				holder = (TaocanHolder) convertView.getTag();
			}

			RechargeRecord option = this.items.get(position);
			holder.button.setText(option.getName());
			holder.button.setOnClickListener(new SelectToggleListener(this, position));
			// Only the selected row gets the highlighted background: the built-in drawable for
			// skin 1, otherwise skinBackground.
			if (selectedIndex == position) {
				if(skinType==1){
					holder.button.setBackgroundResource(R.drawable.taocan_h);
				}else{
					holder.button.setBackgroundDrawable(skinBackground);
				}
			} else {
				holder.button.setBackgroundResource(R.drawable.taocan);
			}
			return convertView;
		}

		private class TaocanHolder {
			public Button button;
		}

	}
}
