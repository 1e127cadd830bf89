/*
 * Shows paged cost records for one month, either personal call logs or meeting records, chosen
 * from a popup opened by the title. The month is held as monthOffset, counted from the current
 * month, and the left and right labels show the neighboring months. Each month or mode change
 * resets pageNo to 1, shows a loading dialog and starts the request for the current mode. The
 * reply goes to CostDetailsHandler, which shares records, adapter, the list and the text views
 * with this activity. onLoadMore fetches the next page with the same month and mode. applySkin
 * restyles the title and menu bars when the skin has a title-bar image.
 */
package com.lorvario.icall.more.account;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.more.account.info.AccountInfo;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinableActivity;
import com.lorvario.icall.view.xListView.XListView;
import com.lorvario.icall.view.xListView.XListView.OnLoadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CostDetailsActivity extends SkinableActivity implements OnClickListener, OnLoadListener {

	private LinearLayout titleLayout;
	private ImageView arrowDownIcon;
	private TextView titleText;
	TextView leftText;
	TextView midText;
	TextView rightText;
	TextView noneText;
	LoadingDialog loadingDialog;
	XListView listView;
	CostDetailsAdapter adapter;
	private LinearLayout recordsLayout;
	float downX;
	float upX;
	/**
	 * popupWidth and arrowWidth, read once in onCreate, are used to center the popup under the
	 * arrow.
	 */
	private int popupWidth;
	private float popupX;
	private int arrowWidth;
	private RelativeLayout titleBar;
	private RelativeLayout menuBar;
	private ImageView backIcon;

	/**
	 * Shared with CostDetailsHandler; cleared here only when the mode changes, so pages of
	 * different modes never mix.
	 */
	List<AccountInfo> records = new ArrayList<AccountInfo>();
	/**
	 * Months relative to now: 0 is the current month and -1 the month before; the navigation
	 * labels stop it at -11 and at 0.
	 */
	int monthOffset = 0;
	/**
	 * 1-based page sent as a string; reset to 1 on month or mode change and incremented by
	 * onLoadMore.
	 */
	int pageNo = 1;
	int pageSize = 20;
	private PopupWindow popupWindow = null;
	/**
	 * true selects startGetCallLog; false selects startMeetingRecord. Every request site branches
	 * on it.
	 */
	boolean personalMode = true;
	Handler dataHandler = new CostDetailsHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cost_details);
		popupWidth = getResources().getDimensionPixelSize(R.dimen.pop_window_width);
		arrowWidth = getResources().getDimensionPixelSize(R.dimen.arrow_down_width);
		initViews();
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		// The same year and the same two-digit month are passed for both bounds, together with the
		// last day of the offset month, so the request covers one month.
		ApiRequests.startGetCallLog(CostDetailsActivity.this, ICallApplication.phoneNumber, "" + pageNo, ""
				+ pageSize, CommonUtils.getYearAfter(monthOffset), CommonUtils.getYearAfter(monthOffset), formatDay(), formatDay(),
				"", CommonUtils.getMaxDayOfMonthAfter(monthOffset), dataHandler);
	}

	private void showPopup() {
		// The popup is built once and reused; later calls only measure the arrow and show it
		// again.
		if (popupWindow == null) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.pop_cost_details, null);
			popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// Setting a background drawable lets outside touches dismiss the popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			LinearLayout popLayout = (LinearLayout) popupWindow.getContentView().findViewById(R.id.ll_pop_window);
			LinearLayout details = (LinearLayout) popupWindow.getContentView().findViewById(R.id.ll_personal_details);
			LinearLayout mutil = (LinearLayout) popupWindow.getContentView().findViewById(R.id.ll_mutil_details);
			applyPopupBackground(popLayout);
			// Both rows route to onClick, where they switch the mode and reload.
			details.setOnClickListener(this);
			mutil.setOnClickListener(this);
		}
		int arrowLocation[] = new int[2];
		arrowDownIcon.getLocationOnScreen(arrowLocation);
		int x = arrowLocation[0];
		int y = arrowLocation[1] + arrowDownIcon.getHeight();
		if (!popupWindow.isShowing()) {
			// Left edge = arrow x − (popupWidth/2 − arrowWidth/2), so the popup is centered on the
			// arrow. For example, x = 300, popupWidth = 200 and arrowWidth = 20 give 300 − 90 =
			// 210, a center of 310, which is the arrow's center. The popup sits 20 px below the
			// arrow's bottom.
			popupWindow.showAtLocation(arrowDownIcon, Gravity.TOP | Gravity.LEFT, x - (popupWidth / 2 - arrowWidth / 2), y + 20);
		}

		// Set on every call, so each call replaces the previous listener.
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
	}

	private void applyPopupBackground(LinearLayout layout) {
		// The skin number comes from prefs, defaulting to 1, and the image is used only if it
		// exists in that skin's folder on external storage.
		int currentSkin = PrefsHelper.getInstance(this).getIntOrDefault("curSkin", 1);
		String dirWithSkin = Environment.getExternalStorageDirectory() + "/icall/skin/" + currentSkin + "/";
		File file = new File(dirWithSkin + "pop_window_bg.png");
		if (file.exists()) {
			layout.setBackgroundDrawable(CommonUtils.getSkinDrawable("pop_window_bg.png", currentSkin));
		}
	}

	/**
	 * Returns getMonthAfter(monthOffset) padded to two digits: "3" becomes "03", and "11" stays
	 * "11".
	 */
	final String formatDay() {
		String day = CommonUtils.getMonthAfter(monthOffset);
		if (day.length() == 1) {
			return "0" + day;
		} else {
			return day;
		}
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.title_name);
		titleText.setText("");
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));

		titleBar = (RelativeLayout)findViewById(R.id.app_title);
		menuBar = (RelativeLayout)findViewById(R.id.menu_bar);
		backIcon = (ImageView)findViewById(R.id.img_back);
		arrowDownIcon = (ImageView) findViewById(R.id.img_arrow_down);
		arrowDownIcon.setVisibility(View.VISIBLE);
		leftText = (TextView) findViewById(R.id.tv_left);
		midText = (TextView) findViewById(R.id.tv_mid);
		rightText = (TextView) findViewById(R.id.tv_right);
		noneText = (TextView) findViewById(R.id.tv_none);
		leftText.setOnClickListener(this);
		rightText.setOnClickListener(this);

		titleLayout = (LinearLayout) findViewById(R.id.ll_title);
		titleLayout.setOnClickListener(this);

		// Starting labels for offset 0: left shows the previous month's number, and mid shows the
		// current year and month joined with no separator.
		leftText.setText(CommonUtils.getMonthAfter(-1) + "");
		midText.setText(CommonUtils.getCurrentYear() + "" + CommonUtils.getCurrentMonth() + "");
		listView = (XListView) findViewById(R.id.ll_cost_details);
		// Both pull actions start disabled; onRefresh is accordingly left empty.
		listView.setRefreshEnabled(false);
		listView.setLoadMoreEnabled(false);
		listView.setOnLoadListener(this);

		recordsLayout = (LinearLayout) findViewById(R.id.ll_records);
		recordsLayout.setOnTouchListener(new ActivityTouchListener(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_left:
			// An empty left label marks the earliest reachable month, so the click does nothing.
			if (!TextUtils.isEmpty(leftText.getText().toString())) {
				pageNo = 1;
				// The offset changes before the request, so both the request and the new labels
				// use the new month.
				monthOffset--;
				loadingDialog = new LoadingDialog(CostDetailsActivity.this);
				loadingDialog.show();
				if (personalMode) {
					ApiRequests.startGetCallLog(CostDetailsActivity.this, ICallApplication.phoneNumber,
							"" + pageNo, "" + pageSize, CommonUtils.getYearAfter(monthOffset), CommonUtils.getYearAfter(monthOffset),
							formatDay(), formatDay(), "", CommonUtils.getMaxDayOfMonthAfter(monthOffset), dataHandler);
				} else {
					ApiRequests.startMeetingRecord(pageNo + "", pageSize + "",
							CommonUtils.getYearAfter(monthOffset) + "-" + formatDay() + "-" + "01",
							CommonUtils.getYearAfter(monthOffset) + "-" + formatDay() + "-"
									+ CommonUtils.getMaxDayOfMonthAfter(monthOffset), ICallApplication.phoneNumber + "",
							dataHandler);
				}

				// The comparison uses the label from before this click: if it showed offset -10,
				// the offset is now -11, the limit, so the left label is cleared to block further
				// steps back.
				if (midText.getText().toString()
						.equals(CommonUtils.getYearAfter(-10) + "" + CommonUtils.getMonthAfter(-10) + "")) {
					leftText.setText("");
					midText.setText(CommonUtils.getYearAfter(-11) + "" + CommonUtils.getMonthAfter(-11) + "");
					rightText.setText(CommonUtils.getMonthAfter(-10) + "");
				} else {
					leftText.setText(CommonUtils.getMonthAfter(monthOffset - 1) + "");
					midText.setText(CommonUtils.getYearAfter(monthOffset) + "" + CommonUtils.getMonthAfter(monthOffset) + "");
					rightText.setText(CommonUtils.getMonthAfter(monthOffset + 1) + "");
				}
			}
			break;

		case R.id.tv_right:
			// An empty right label means the current month is already shown.
			if (!TextUtils.isEmpty(rightText.getText().toString())) {
				pageNo = 1;
				monthOffset++;
				loadingDialog = new LoadingDialog(CostDetailsActivity.this);
				loadingDialog.show();
				if (personalMode) {
					ApiRequests.startGetCallLog(CostDetailsActivity.this, ICallApplication.phoneNumber,
							"" + pageNo, "" + pageSize, CommonUtils.getYearAfter(monthOffset), CommonUtils.getYearAfter(monthOffset),
							formatDay(), formatDay(), "", CommonUtils.getMaxDayOfMonthAfter(monthOffset), dataHandler);
				} else {
					ApiRequests.startMeetingRecord(pageNo + "", pageSize + "",
							CommonUtils.getYearAfter(monthOffset) + "-" + formatDay() + "-" + "01",
							CommonUtils.getYearAfter(monthOffset) + "-" + formatDay() + "-"
									+ CommonUtils.getMaxDayOfMonthAfter(monthOffset), ICallApplication.phoneNumber + "",
							dataHandler);
				}
				// Mirror of the left case: a label showing offset -1 means the offset is now 0, so
				// the right label is cleared and mid shows the current month.
				if (midText.getText().toString()
						.equals(CommonUtils.getYearAfter(-1) + "" + CommonUtils.getMonthAfter(-1) + "")) {
					leftText.setText(CommonUtils.getMonthAfter(-1) + "");
					midText.setText(CommonUtils.getCurrentYear() + "" + CommonUtils.getCurrentMonth() + "");
					rightText.setText("");
				} else {
					leftText.setText(CommonUtils.getMonthAfter(monthOffset - 1) + "");
					midText.setText(CommonUtils.getYearAfter(monthOffset) + "" + CommonUtils.getMonthAfter(monthOffset) + "");
					rightText.setText(CommonUtils.getMonthAfter(monthOffset + 1) + "");
				}
			}
			break;

		case R.id.ll_title:
			showPopup();
			break;

		case R.id.ll_personal_details:
			// The popup closes before reloading, and records are cleared so the new mode's first
			// page starts from an empty list.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			personalMode = true;
			pageNo = 1;
			records.clear();
			loadingDialog = new LoadingDialog(CostDetailsActivity.this);
			loadingDialog.show();
			ApiRequests.startGetCallLog(CostDetailsActivity.this, ICallApplication.phoneNumber, "" + pageNo,
					"" + pageSize, CommonUtils.getYearAfter(monthOffset), CommonUtils.getYearAfter(monthOffset), formatDay(),
					formatDay(), "", CommonUtils.getMaxDayOfMonthAfter(monthOffset), dataHandler);
			break;
		case R.id.ll_mutil_details:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			personalMode = false;
			pageNo = 1;
			records.clear();
			loadingDialog = new LoadingDialog(CostDetailsActivity.this);
			loadingDialog.show();
			ApiRequests.startMeetingRecord(pageNo + "", pageSize + "", CommonUtils.getYearAfter(monthOffset) + "-" + formatDay()
					+ "-" + "01",
					CommonUtils.getYearAfter(monthOffset) + "-" + formatDay() + "-" + CommonUtils.getMaxDayOfMonthAfter(monthOffset),
			ICallApplication.phoneNumber + "", dataHandler);
			break;
		}
	}

	/**
	 * Binds AccountInfo rows to cost_details_item views by position; setItems swaps the list the
	 * adapter reads.
	 */
	class CostDetailsAdapter extends BaseAdapter {

		final CostDetailsActivity activity = CostDetailsActivity.this;
		private List<AccountInfo> items = null;
		private Context context;

		public CostDetailsAdapter(Context context, List<AccountInfo> items) {
			this.items = items;
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = View.inflate(context, R.layout.cost_details_item, null);

				holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
				holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
				holder.durationText = (TextView) convertView.findViewById(R.id.tv_duration);
				holder.numberText = (TextView) convertView.findViewById(R.id.tv_number);

				convertView.setTag(holder);
			}
			// A new touch listener is attached on every bind, whether the row is new or recycled.
			convertView.setOnTouchListener(new AdapterTouchListener(this));
			holder = (ItemHolder) convertView.getTag();
			AccountInfo entity = (AccountInfo) getItem(position);

			holder.timeText.setText(entity.getTime());
			// The fee is parsed as a double, so a fee that is not numeric throws
			// NumberFormatException out of getView.
			holder.moneyText.setText(CommonUtils.formatPrice(Double.parseDouble(entity.getFee())) + "");
			holder.durationText.setText(entity.getDuration());
			// The number is shown through normalizePhoneNumber rather than as received.
			holder.numberText.setText(CommonUtils.normalizePhoneNumber(entity.getNumber()));

			return convertView;
		}

		class ItemHolder {
			TextView timeText;
			TextView moneyText;
			TextView durationText;
			TextView numberText;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		public void setItems(List<AccountInfo> items) {
			this.items = items;
		}

	}

	/**
	 * Ends the XListView's loading state.
	 */
	final void stopRefresh() {
		listView.stopLoading();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// The page advances before the request, keeping the same month and mode; unlike month or
		// mode changes, no loading dialog is shown.
		pageNo++;
		if (personalMode) {
			ApiRequests.startGetCallLog(CostDetailsActivity.this, ICallApplication.phoneNumber, "" + pageNo,
					"" + pageSize, CommonUtils.getYearAfter(monthOffset), CommonUtils.getYearAfter(monthOffset), formatDay(),
					formatDay(), "", CommonUtils.getMaxDayOfMonthAfter(monthOffset), dataHandler);
		} else {
			ApiRequests.startMeetingRecord(pageNo + "", pageSize + "",
					CommonUtils.getYearAfter(monthOffset) + "-" + formatDay() + "-" + "01",
					CommonUtils.getYearAfter(monthOffset) + "-" + formatDay() + "-"
							+ CommonUtils.getMaxDayOfMonthAfter(monthOffset), ICallApplication.phoneNumber + "", dataHandler);
		}

	}
	
	@Override
	protected void applySkin() {
		// The skin applies only when title_bar.png exists. The same image backs both the title and
		// menu bars, and header_font_color colors both the title and the month label.
		File file = getSkinFile("title_bar.png");
		if (file.exists()) {
			// 标题栏
			titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			menuBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			// 后退箭头
			backIcon.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
			// 标题颜色
			titleText.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "header_font_color")));
			midText.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "header_font_color")));
		}
	}
}
