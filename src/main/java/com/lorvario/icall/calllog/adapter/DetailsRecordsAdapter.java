/*
 * Lists the single calls of one group, one record per row, showing the number, start time,
 * duration and a status icon.
 */
package com.lorvario.icall.calllog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.icall.R;
import com.lorvario.icall.contact.bean.ContactCallBean;
import com.lorvario.icall.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.List;

import org.fenvavia.ngn.model.NgnHistoryEvent;

public class DetailsRecordsAdapter extends BaseAdapter {
	private Context context;
	private List<ContactCallBean> records ;
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Minute precision, unlike the seconds pattern of the grouped adapter.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public DetailsRecordsAdapter(List<ContactCallBean> records,
			Context context) {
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
		View view = convertView;
		// New rows are inflated once and their child views cached in a holder set as the tag;
		// recycled rows skip the lookups.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.details_records_item, null);
			DetailsViewHolder holder = new DetailsViewHolder();
			holder.phoneView = (TextView) view
					.findViewById(R.id.tv_contact_phone);
			holder.stateIcon = (ImageView) view
					.findViewById(R.id.bn_contact_callstate);
			holder.timeView=(TextView)view.findViewById(R.id.tv_contact_time);
			holder.periodView=(TextView)view.findViewById(R.id.tv_contact_period);
			holder.videoIcon=(ImageView)view.findViewById(R.id.icon_vedio);
			view.setTag(holder);
		}
		DetailsViewHolder holder= (DetailsViewHolder) view.getTag();
		ContactCallBean bean = records.get(position);
		holder.phoneView.setText(bean.getNumber());
		holder.timeView.setText(timeFormat.format(bean.getStartTime()));
		holder.timeView.setVisibility(View.VISIBLE);
		// Duration is derived from end time minus start time; e.g. 1000 and 66000 pass 65000 to
		// the formatter.
		holder.periodView.setText(CommonUtils.formatCallTime(bean.getEndTime()-bean.getStartTime()));
		NgnHistoryEvent.StatusType status = bean.getStatus();

		int statusIcon = 0;

		// Failed calls share the missed icon.
		switch (status) {
		case Outgoing:
			holder.stateIcon
					.setBackgroundResource(R.drawable.icon_out_going);
			statusIcon = R.drawable.icon_out_going;
			break;
		case Missed:
			holder.stateIcon.setBackgroundResource(R.drawable.icon_missed);
			statusIcon = R.drawable.icon_missed;
			break;
		case Failed:
			holder.stateIcon.setBackgroundResource(R.drawable.icon_missed);
			statusIcon = R.drawable.icon_missed;
			break;
		case Incoming:
			holder.stateIcon.setBackgroundResource(R.drawable.icon_incoming);
			statusIcon = R.drawable.icon_incoming;
			break;	
		}
		// Any status outside the four cases leaves statusIcon at 0, clearing the background set by
		// an earlier binding of the row.
		holder.stateIcon.setBackgroundResource(statusIcon);
		return view;
	}

	/**
	 * Caches the row's child views so getView does not search the layout on each bind.
	 */
	class DetailsViewHolder {
		public ImageView videoIcon;	
		public TextView phoneView;
		public ImageView stateIcon;
		public TextView timeView;
		public TextView periodView;
	}
}
