/*
 * Shows help questions and their answers in an expandable list. On view creation it wires the back
 * button, shows a loading dialog and starts a help request whose reply goes to a HelpHandler. That
 * handler fills the shared groups and children lists and then installs a HelpListAdapter, which
 * reads those lists by position, taking each group's text from key "group" and each child's text
 * from key "child". applySkin restyles the title bar, back arrow and title color only when the
 * current skin supplies a title-bar image.
 */
package com.lorvario.icall.more.about;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HelpCenterFragment extends SkinFragment {

	private TextView titleText;
	LoadingDialog loadingDialog;
	/**
	 * Question entries, one map per group under key "group"; filled by HelpHandler and read by the
	 * adapter by index.
	 */
	List<Map<String, String>> groups;
	/**
	 * Parallel to groups: children.get(i) holds the answer rows for groups.get(i), each map keyed
	 * "child", so both lists must stay the same length or getChildrenCount and getChild throw for
	 * the extra index.
	 */
	List<List<Map<String, String>>> children;
	ExpandableListView listView;
	HelpListAdapter adapter;
	private RelativeLayout titleBar;
	/**
	 * Created at field initialization so it already exists when initViews hands it to the help
	 * request.
	 */
	private Handler handler = new HelpHandler(this);
	private ImageView backIcon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_help_center, container, false);
		initViews(rootView);
		return rootView;
	}

	private void initViews(View rootView) {
		// Both lists are recreated on every view creation, so a rebuilt view starts empty before
		// the new reply fills it.
		groups = new ArrayList<Map<String, String>>();
		children = new ArrayList<List<Map<String, String>>>();

		titleText = (TextView) rootView.findViewById(R.id.title_name);
		titleText.setText("");
		rootView.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.btn_back).setOnClickListener(new HelpBackListener(this));

		titleBar = (RelativeLayout)rootView.findViewById(R.id.app_title);
		backIcon = (ImageView)rootView.findViewById(R.id.img_back);
		listView = (ExpandableListView) rootView.findViewById(R.id.elv_more_help);
		// Passing null removes the default expand indicator; the arrow image in each group row
		// shows the state instead.
		listView.setGroupIndicator(null);
		loadingDialog = new LoadingDialog(getActivity());
		// The dialog stays up until HelpHandler dismisses it on the first message it receives.
		loadingDialog.show();
		ApiRequests.startGetHelp(getActivity(), handler);

	}

	/**
	 * Built only after the data arrives; positions double as ids, and hasStableIds returns false
	 * because those ids are just indexes.
	 */
	class HelpListAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return children.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return children.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its views cached in a ViewHolder tag; a recycled row
			// reuses the cached views.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.more_help_group, null);
				holder = new ViewHolder();
				holder.titleText = (TextView) convertView.findViewById(R.id.textGroup);
				holder.arrowIcon = (ImageView) convertView.findViewById(R.id.img_arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleText.setText(groups.get(groupPosition).get("group"));
			// Both branches set color and arrow, which matters for recycled rows: a row last drawn
			// expanded must be reset when reused for a collapsed group.
			if (isExpanded) {
	            holder.titleText.setTextColor(Color.parseColor("#C3986B"));
	            holder.arrowIcon.setBackgroundResource(R.drawable.arrow_s_down);
	        } else {
	        	holder.titleText.setTextColor(Color.parseColor("#333333"));
	        	holder.arrowIcon.setBackgroundResource(R.drawable.arrow_s);
	        }
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Child rows reuse ViewHolder but fill only titleText; their arrowIcon stays null.
				convertView = View.inflate(getActivity(), R.layout.more_help_child, null);
				holder = new ViewHolder();
				holder.titleText = (TextView) convertView.findViewById(R.id.textChild);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleText.setText(children.get(groupPosition).get(childPosition).get("child"));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Caches one row's views so getGroupView and getChildView skip findViewById on recycled rows.
	 */
	private class ViewHolder {
		TextView titleText;
		ImageView arrowIcon;
	}
	
	@Override
	protected void applySkin() {
		// The skin is applied only when title_bar.png exists for the current skin; otherwise the
		// layout's default styling stays.
		File file = getSkinFile("title_bar.png");
		if (file.exists()) {
			// 标题栏
			titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			// 后退箭头
			backIcon.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
			// 标题颜色
			titleText.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(getActivity(), "header_font_color")));
		}
	}

}
