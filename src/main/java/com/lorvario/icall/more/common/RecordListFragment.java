/*
 * Lists call recordings stored on the device and lets the user play one, delete one or clear all.
 * initViews builds the title bar and clear button. loadRecords then scans the icall/sendAudio
 * folder on external storage, turns each .amr file into a RecordItem with a readable time label,
 * and installs the adapter. The adapter, ClearConfirmListener and DeleteConfirmListener all work
 * on the same records list, so their changes show up after notifyDataSetChanged.
 */
package com.lorvario.icall.more.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.R;
import com.lorvario.icall.more.common.model.RecordItem;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.view.skin.SkinFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordListFragment extends SkinFragment {

	private TextView titleView;
	private ListView listView;
	private Button clearButton;
	/**
	 * Package-visible so ClearConfirmListener can show it after clearing.
	 */
	TextView emptyView;
	/**
	 * Filled only by loadRecords; the clear and delete listeners change it in place rather than
	 * replacing it.
	 */
	List<RecordItem> records;
	private RelativeLayout titleBar;
	private ImageView backImage;
	
	/**
	 * Null until loadRecords finds at least one entry in the folder.
	 */
	RecordsAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_call_records, container, false);// 关联布局
	     
		initViews(mainView);
		return mainView; 
	}

	private void initViews(View parent) {
		
		records = new ArrayList<RecordItem>();
		titleView = (TextView) parent.findViewById(R.id.title_name);
		titleView.setText("录音管理");
		parent.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		parent.findViewById(R.id.btn_back).setOnClickListener(new RecordsBackListener(this));
		titleBar = (RelativeLayout) parent.findViewById(R.id.app_title);
		backImage = (ImageView) parent.findViewById(R.id.img_back);
		
		clearButton = (Button) parent.findViewById(R.id.btn_clear);
		clearButton.setVisibility(View.VISIBLE);
		// The clear listener opens a confirm dialog before anything is deleted.
		clearButton.setOnClickListener(new RecordsClearListener(this));
		
		emptyView = (TextView) parent.findViewById(R.id.tv_none);
		listView = (ListView) parent.findViewById(R.id.lv_call_records);
		
		loadRecords();

	}

	private void loadRecords() {
		
		int len = 0;
		// The folder is the external storage root plus /icall/sendAudio, for example
		// /sdcard/icall/sendAudio.
		String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String filePath = sdCardPath+"/icall/sendAudio";
		File filePathFile = new File(filePath);
		// listFiles gives null when the path is not a directory or cannot be read, and an empty
		// array when the folder has no entries. Both cases show the empty view.
		File[] files = 	filePathFile.listFiles();
		
//		amr_user_20140522091207.amr
		if (files != null) {
			
			if (files.length>0) {
				
				while(len < files.length){
					File f = files[len];
					// Only .amr files are kept; other entries are skipped.
					if (f.getPath().endsWith(".amr")) {
						RecordItem item = new RecordItem();
						item.setTitle(f.getName());
						// The same absolute path feeds both audioUrl, which PlayClickListener
						// opens, and the File, which the delete and clear listeners remove.
						item.setAudioUrl(f.getPath());
						item.setFile(f);
						item.setTime(buildTimeLabel(f.getName()));
						records.add(item);
					}
					len++;
				}
				// The adapter is made over the same records list rather than a copy.
				adapter = new RecordsAdapter(getActivity(),records);
				listView.setAdapter(adapter);
			}else{
				
				emptyView.setVisibility(View.VISIBLE);
			}
			
		}else{
			
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Expects the names the call screen records under, <number>_20140522_091207.amr: split on "_"
	 * gives the date in parts[1] and parts[2] "091207.amr", whose last four characters are cut off
	 * to "091207". A name with fewer than three parts throws.
	 */
	private String buildTimeLabel(String name) {
		String [] parts = name.split("_");
		
		String dateString = parts[1];
		dateString = CommonUtils.convertDate(dateString);
		int timeLength = parts[2].length();
		String time = parts[2].substring(0, timeLength - 4);
		System.out.println("time =="+time);
		time = CommonUtils.formatTime(time);
		
		return dateString + "  "+time;
	}

	@Override
	protected void applySkin() {	
		// Applied only when the skin provides title_bar.png; otherwise the layout's own images
		// stay.
		if(getSkinFile("title_bar.png").exists()){
			
			titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
			
			titleView.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(getActivity(), "header_font_color")));
			
			clearButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("icon_clear.png"), 
					getSkinDrawable("icon_clear_h.png")));
			
		}	
	}
	class RecordsAdapter  extends BaseAdapter{
		private List<RecordItem> records = null;
		private Context context;
		
		public RecordsAdapter(Context context, List<RecordItem> records) {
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
			// Rows are inflated only when none is recycled, and the holder in the tag keeps their
			// child views.
			if (convertView == null) {
				RecordsViewHolder holder = new RecordsViewHolder();
				convertView = View.inflate(context, R.layout.call_records_item, null);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.playButton = (Button) convertView.findViewById(R.id.btn_play);
				convertView.setTag(holder);
				
			}
			
			RecordsViewHolder holder = (RecordsViewHolder) convertView.getTag();
			
			RecordItem item = (RecordItem) getItem(position);
			
			holder.timeView.setText(item.getAudioUrl());
			holder.nameView.setText(item.getTime());
			// Both listeners are recreated on each bind so a recycled row acts on its current
			// item.
			convertView.setOnLongClickListener(new RecordLongClickListener(this,item));
			
			holder.playButton.setOnClickListener(new PlayClickListener(this,item));
			
			return convertView;
		}
		
		
		class RecordsViewHolder{
			TextView timeView;
			TextView nameView;
			Button playButton;
		}
		
		public void setRecords(List<RecordItem> records) {
			this.records = records;
		}
		RecordListFragment getFragment(){
			
			return RecordListFragment.this;
		}
		
	}
	
}
