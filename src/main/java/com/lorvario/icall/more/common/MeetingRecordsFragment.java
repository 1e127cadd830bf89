/*
 * Shows meeting recordings fetched from the server in a paged list. initViews builds the list and
 * title bar, shows a loading dialog, and requests page 1 of 20 rows for the user's number with 86
 * prefixed. MeetingHandler receives the reply, closes the dialog, and fills records, the adapter
 * and the empty view through the package-visible fields. The inner adapter binds each record to a
 * row with play and long-press delete actions, and applySkin restyles the title bar and clear
 * button when a skin is installed.
 */
package com.lorvario.icall.more.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.more.common.model.RecordItem;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinFragment;
import com.lorvario.icall.view.xListView.XListView;

import java.util.ArrayList;
import java.util.List;

public class MeetingRecordsFragment extends SkinFragment {

	private TextView titleView;
	/**
	 * Package-visible so MeetingHandler can toggle load-more and set the adapter.
	 */
	XListView listView;
	private Button clearButton;
	TextView emptyView;
	
	/**
	 * Shared with the adapter: MeetingHandler clears and appends to this same list, and the
	 * adapter reads it directly.
	 */
	List<RecordItem> records;
	private RelativeLayout titleBar;
	
	LoadingDialog loadingDialog;
	private ImageView backImage;
	
	/**
	 * The page MeetingHandler treats as current; 1 means the reply replaces the list, and higher
	 * values append to it.
	 */
	int pageIndex = 1;
	private WebView webView;
	private int pageSize = 20;
	
	MeetingRecordsAdapter adapter;
	private Handler handler = new MeetingHandler(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_metting_records, container, false);// 关联布局
	     
		initViews(mainView);
		return mainView; 
	}

	private void initViews(View parent) {
		
		records = new ArrayList<RecordItem>();
		titleView = (TextView) parent.findViewById(R.id.title_name);
		titleView.setText("录音管理");
		emptyView = (TextView) parent.findViewById(R.id.tv_none);
		titleBar = (RelativeLayout) parent.findViewById(R.id.app_title);
		backImage = (ImageView) parent.findViewById(R.id.img_back);
		parent.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		parent.findViewById(R.id.btn_back).setOnClickListener(new MeetingBackListener(this));
		clearButton = (Button) parent.findViewById(R.id.btn_clear);
		clearButton.setVisibility(View.VISIBLE);
		clearButton.setOnClickListener(new MeetingClearListener(this));
		listView = (XListView) parent.findViewById(R.id.ll_meeting_records);
		
		// Both pull actions start off; MeetingHandler enables load-more only once a full page
		// arrives.
		listView.setRefreshEnabled(false);
		listView.setLoadMoreEnabled(false);
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.show();
		// Page and size are sent as the strings "1" and "20". The reply is posted to handler,
		// which also dismisses the loading dialog shown above.
		ApiRequests.startMeetingRecordFile("86"+ICallApplication.phoneNumber,"1", "20", handler);
	}
		
	@Override
	protected void applySkin() {	
		// Nothing is restyled unless the skin has title_bar.png. The clear button then gets its
		// normal and pressed images from the skin.
		if(getSkinFile("title_bar.png").exists()){
			
			titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
			
			titleView.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(getActivity(), "header_font_color")));
			
			clearButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("icon_clear.png"), 
					getSkinDrawable("icon_clear_h.png")));
			
		}	
	}
	
	class MeetingRecordsAdapter extends BaseAdapter{
		final FragmentActivity activity = getActivity();
		private List<RecordItem> records = null;
		private Context context;
		
		public MeetingRecordsAdapter(Context context, List<RecordItem> records) {
			this.records = records;
			this.context = context;
		}
		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when no recycled view is offered. Its child views are
			// cached in a holder stored as the tag, so later binds skip findViewById.
			if (convertView == null) {
				MeetingRecordsViewHolder holder = new MeetingRecordsViewHolder();
				convertView = View.inflate(context, R.layout.call_records_item, null);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.playButton = (Button) convertView.findViewById(R.id.btn_play);
				convertView.setTag(holder);
				
			}
			
			MeetingRecordsViewHolder holder = (MeetingRecordsViewHolder) convertView.getTag();
			
			RecordItem item = (RecordItem) getItem(position);
			
			holder.timeView.setText(item.getAudioUrl());
			holder.nameView.setText(item.getTime());
			// Listeners are set on every bind because a recycled row may now show a different
			// item.
			convertView.setOnLongClickListener(new MeetingLongClickListener(this));
			
			holder.playButton.setOnClickListener(new AudioPlayClickListener(this,item));
			
			return convertView;
		}
		
		
		class MeetingRecordsViewHolder{
			TextView timeView;
			TextView nameView;
			Button playButton;
		}
		
		public void setRecords(List<RecordItem> records) {
			this.records = records;
		}
		MeetingRecordsFragment getFragment(){
			
			return MeetingRecordsFragment.this;
		}
		
	}
	
}
