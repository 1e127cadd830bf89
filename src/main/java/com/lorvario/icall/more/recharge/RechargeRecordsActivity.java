/*
 * Shows the recharge records of ICallApplication.phoneNumber one month at a time, stepping between
 * months with the labels on either side of the current month. monthOffset counts months from the
 * current one: 0 is now, negative is earlier. Each step changes the offset, shows a loading dialog
 * and requests that month's records, with the reply going to handler. Clearing a side label stops
 * further steps in that direction, which keeps the offset between -11 and 0. Touch listeners are
 * attached to the records layout and to every row.
 */
package com.lorvario.icall.more.recharge;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.more.recharge.order.RechargeOrder;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinableActivity;

import java.util.ArrayList;
import java.util.List;

public class RechargeRecordsActivity extends SkinableActivity implements View.OnClickListener {

	TextView prevMonthView;

	TextView currentMonthView;

	TextView nextMonthView;

	TextView emptyView;

	LoadingDialog loadingDialog;

	ListView recordList;

	RecordAdapter recordAdapter;

	float touchStartX;

	float touchEndX;

	private float swipeThreshold;

	private LinearLayout recordsLayout;

	private RelativeLayout titleBar;

	private RelativeLayout menuBar;

	private ImageView backImage;

	private TextView titleView;

	List<RechargeOrder> records = new ArrayList<RechargeOrder>();

	/**
	 * Months relative to the current month: 0 is this month and -1 the one before; navigation
	 * keeps it between -11 and 0.
	 */
	int monthOffset = 0;

	Handler handler = new RecordsHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_records);
		initViews();
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();

		// The first query uses offset 0, the current month.
		ApiRequests.startGetPayLogsByMonth(this, "" + ICallApplication.phoneNumber, "", "", getQueryMonth(), handler);
	}

	/**
	 * Builds the request's month key as the year followed by a two-digit month. For example,
	 * offset -2 from a current month of 5 gives that year followed by 03.
	 */
	final String getQueryMonth() {
		String year = CommonUtils.getYearAfter(this.monthOffset);
		String month = CommonUtils.getMonthAfter(this.monthOffset);
		// Single-digit months get a leading zero; the labels on screen keep the unpadded form.
		if (month.length() == 1) {
			month = "0" + month;
		}
		return year + month;
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText("");
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(new RecordsFinishListener(this));
		prevMonthView = (TextView) findViewById(R.id.tv_left);
		currentMonthView = (TextView) findViewById(R.id.tv_mid);
		nextMonthView = (TextView) findViewById(R.id.tv_right);
		emptyView = (TextView) findViewById(R.id.tv_none);
		prevMonthView.setOnClickListener(this);
		nextMonthView.setOnClickListener(this);
		
		titleBar = (RelativeLayout) findViewById(R.id.app_title);
		menuBar = (RelativeLayout) findViewById(R.id.menu_bar);
		backImage = (ImageView) findViewById(R.id.img_back);
		
		
		// Initial labels: the previous month's number on the left, and the current year and month
		// in the middle.
		prevMonthView.setText(CommonUtils.getMonthAfter(-1) + "");
		currentMonthView.setText(CommonUtils.getCurrentYear() + "" + CommonUtils.getCurrentMonth() + "");
		recordList = (ListView) findViewById(R.id.lv_recharge_records);
		recordsLayout = (LinearLayout) findViewById(R.id.ll_records);
		recordsLayout.setOnTouchListener(new RecordsTouchListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			/*
			 * 前一月
			 */
			if (!TextUtils.isEmpty(this.prevMonthView.getText().toString())) {
				this.monthOffset--;
				loadingDialog = new LoadingDialog(this);
				loadingDialog.show();
				ApiRequests.startGetPayLogsByMonth(this, "" + ICallApplication.phoneNumber, "", "", getQueryMonth(),
						handler);
				// The middle label is compared before it is updated. If it still shows the month
				// ten back, the new offset is -11, so the left label is cleared to end backward
				// steps.
				if (currentMonthView.getText().toString().equals(
						CommonUtils.getYearAfter(-10) + "" + CommonUtils.getMonthAfter(-10) + "")) {
					this.prevMonthView.setText("");
					this.currentMonthView.setText(CommonUtils.getYearAfter(-11) + "" + CommonUtils.getMonthAfter(-11)
							+ "");
					this.nextMonthView.setText(CommonUtils.getMonthAfter(-10) + "");
				} else {
					// A normal step, such as from -3 to -4, shows the months at -5 and -3 on
					// either side of the year and month at -4.
					prevMonthView.setText(CommonUtils.getMonthAfter(this.monthOffset - 1) + "");
					currentMonthView.setText(CommonUtils.getYearAfter(this.monthOffset) + ""
							+ CommonUtils.getMonthAfter(this.monthOffset) + "");
					nextMonthView.setText(CommonUtils.getMonthAfter(this.monthOffset + 1) + "");

				}
			} else {
				/*
				 * 已是最早的月份
				 */
				return;
			}

			break;
		case R.id.tv_right:
			/*
			 * 后一月
			 */
			if (!TextUtils.isEmpty(this.nextMonthView.getText().toString())) {
				this.monthOffset++;
				loadingDialog = new LoadingDialog(this);
				loadingDialog.show();
				ApiRequests.startGetPayLogsByMonth(this, "" + ICallApplication.phoneNumber, "", "", getQueryMonth(),
						handler);
				// If the middle label shows the month at -1, the step lands on 0. The current
				// month is shown and the right label is cleared, so no later month can be reached.
				if (currentMonthView.getText().toString().equals(
						CommonUtils.getYearAfter(-1) + "" + CommonUtils.getMonthAfter(-1) + "")) {
					this.prevMonthView.setText(CommonUtils.getMonthAfter(-1) + "");
					this.currentMonthView.setText(CommonUtils.getCurrentYear() + "" + CommonUtils.getCurrentMonth()
							+ "");
					this.nextMonthView.setText("");
				} else {
					prevMonthView.setText(CommonUtils.getMonthAfter(this.monthOffset - 1) + "");
					currentMonthView.setText(CommonUtils.getYearAfter(this.monthOffset) + ""
							+ CommonUtils.getMonthAfter(this.monthOffset) + "");
					nextMonthView.setText(CommonUtils.getMonthAfter(this.monthOffset + 1) + "");
				}

			} else {
				/*
				 * 已是最新的月份
				 */
				return;
			}
			break;
		default:
			break;
		}

	}


	/**
	 * List adapter over RechargeOrder rows, showing pay time, amount and type.
	 */
	class RecordAdapter extends BaseAdapter {

		final RechargeRecordsActivity activity = RechargeRecordsActivity.this;

		private List<RechargeOrder> records = null;

		private Context context;

		public RecordAdapter(Context context, List<RechargeOrder> records) {
			this.records = records;
			this.context = context;
		}

		class RecordHolder {
			TextView timeView;

			TextView moneyView;

			TextView typeView;

		}

		@Override
		public int getCount() {
			return this.records.size();
		}

		@Override
		public Object getItem(int position) {
			return this.records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only new rows are inflated and given a holder; recycled rows reuse the holder stored
			// in their tag.
			if (convertView == null) {
				RecordHolder holder = new RecordHolder();
				convertView = View.inflate(this.context, R.layout.recharge_records_item, null);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				holder.moneyView = (TextView) convertView.findViewById(R.id.tv_money);
				holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
				convertView.setTag(holder);
			}

			// A fresh touch listener is set on every bind, including recycled rows.
			convertView.setOnTouchListener(new RecordsPagerTouchListener(this));

			RecordHolder holder = (RecordHolder) convertView.getTag();
			RechargeOrder record = (RechargeOrder) this.getItem(position);

			holder.timeView.setText(record.getPayTime());
			holder.moneyView.setText(record.getMoney() + "");
			holder.typeView.setText(record.getType());
			return convertView;
		}

		/**
		 * 更新数据
		 * 
		 * @param records
		 */
		public void setRecords(List<RechargeOrder> records) {
			// Replaces only the list reference; the list view shows the new rows after
			// notifyDataSetChanged is called.
			this.records = records;
		}

	}

	@Override
	protected void applySkin() {
		// Skin images and the header colour apply only when the current skin has title_bar.png;
		// the menu bar reuses that same image.
		if(getSkinFile("title_bar.png").exists()){
			titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			menuBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
			titleView.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "header_font_color")));
			currentMonthView.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "header_font_color")));
		}
	}
}
