/*
 * Binds grouped call records to a list view, one row per inner list, with that list's first record
 * supplying the row's name, number and call status. A non-empty filter removes a matching prefix
 * from the shown number and hides the call-state area. A tap on the row hands the number to the
 * subclass through onNumberClick. A long press opens a delete dialog, and the row's buttons start
 * a call or open the details screen, through listener classes that reach back into this adapter's
 * context and groups.
 */
package com.lorvario.icall.calllog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.icall.R;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.contact.bean.ContactCallBean;

import java.text.SimpleDateFormat;
import java.util.List;

import org.fenvavia.ngn.model.NgnHistoryEvent;

public abstract  class CallHistroySimpleAdapter extends BaseAdapter {
	/**
	 * Each inner list is one row and must not be empty, because getView reads its first element;
	 * delete and clear code in the listener classes also removes entries from it.
	 */
	List<List<ContactCallBean>> groups;
	Context context;
	/**
	 * An empty string means no filtering; it must never be null, since getView calls equals on it.
	 */
	private String filter = "";
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Button deleteButton;
	private float startX;
	private float startY;
	private float scrollOffset;

	/**
	 * Leaves filter empty, so every row shows the full number and the call-state area.
	 */
	public CallHistroySimpleAdapter(List<List<ContactCallBean>> groups,
			Context context) {
		this.groups = groups;
		this.context = context;
	}

	public CallHistroySimpleAdapter(List<List<ContactCallBean>> groups,
			String filter, Context context) {
		this.filter = filter;
		this.groups = groups;
		this.context = context;
	}

	/**
	 * Applies only to rows bound afterwards, so the caller has to trigger a refresh, for example
	 * with notifyDataSetChanged, to redraw visible rows.
	 */
	public void setFilter(String filter) {
		this.filter = filter;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflates and caches the child views only for a new row; recycled rows reuse the holder
		// stored in their tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.contact_lv_item_contact, null);
			ContactViewHolder holder = new ContactViewHolder();
			holder.nameView = (TextView) view
					.findViewById(R.id.tv_contact_name);
			holder.colorView = (TextView) view
					.findViewById(R.id.tv_contact_phone_color);
			holder.phoneView = (TextView) view
					.findViewById(R.id.tv_contact_phone);
			holder.stateIcon = (ImageView) view
					.findViewById(R.id.bn_contact_callstate);
			holder.countView = (TextView) view
					.findViewById(R.id.tv_contact_callcount);
			holder.stateLayout = (LinearLayout) view
					.findViewById(R.id.lin_contact_callstate);
			holder.dialButton=(Button)view.findViewById(R.id.btn_log_dial);
			holder.detailsButton=(Button)view.findViewById(R.id.btn_log_details);
			view.setTag(holder);
		}

		final ContactViewHolder holder = (ContactViewHolder) view.getTag();
		List<ContactCallBean> contactBeans = groups.get(position);

		ContactCallBean bean = contactBeans.get(0);

		holder.nameView.setText(bean.getDisplayName());
		// Shows the filter text itself next to the number.
		holder.colorView.setText(filter);
		String phone=bean.getNumber() ;
		try {
			if (filter.equals("")) {
				holder.phoneView.setText(phone + "("
						+ contactBeans.size() + ")");
			} else {
				// The prefix of the filter's length becomes empty only if it equals the filter;
				// e.g. phone "13912345678" with filter "139" shows "12345678(3)" for three
				// records, while filter "158" leaves the full number.
				String head= phone
						.substring(0, filter.length())
						.replace(filter, "");
				String shownPhone=head
						+ phone
								.substring(filter.length());
				holder.phoneView.setText(shownPhone + "("
						+ contactBeans.size() + ")");
			}
		} catch (Exception e) {
			// 号码比过滤串短时不更新号码
		}

		// Call-state icon and area appear only when not filtering.
		if (filter.equals("")) {
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.stateLayout.setVisibility(View.VISIBLE);
		} else {
			holder.stateIcon.setVisibility(View.GONE);
			holder.stateLayout.setVisibility(View.GONE);
		}
		NgnHistoryEvent.StatusType status = bean
				.getStatus(); 
		int statusIcon = 0;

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
		// 电话回拨
		holder.dialButton.setOnClickListener(new DialClickListener(this, bean));
		// Statuses not listed above leave statusIcon at 0, which clears the icon's background.
		holder.stateIcon.setBackgroundResource(statusIcon);
		ContactBean contactBean = new ContactBean();
		contactBean.setPhoneNumber(bean.getNumber());
		contactBean.setName(bean.getDisplayName());
		// A click listener makes the area clickable, so taps on it go to this listener, which
		// skips the callback, instead of reaching the row.
		holder.stateLayout.setOnClickListener(new ItemClickListener(bean.getNumber()));
		holder.stateLayout.setOnTouchListener(new TouchDebounceListener(this));
		holder.countView.setText(contactBeans.size() + "");
		view.setOnClickListener(new ItemClickListener(bean.getNumber()));
		// Passes the whole group so a delete removes every record of the row.
		view.setOnLongClickListener(new DeleteLongClickListener(this, contactBeans));
		holder.detailsButton.setOnClickListener(new DetailsClickListener(this, contactBeans));
		return view;
	}

	class ContactViewHolder {
		public TextView nameView;
		public TextView colorView;
		public TextView phoneView;
		public ImageView stateIcon;
		public TextView countView;
		public LinearLayout stateLayout;
		public Button dialButton;
		public Button detailsButton;
	}

	/**
	 * 单击某一行时回调该行的号码
	 */
	class ItemClickListener implements View.OnClickListener {
		private String number;

		public ItemClickListener(String number) {
			this.number = number;
		}

		@Override
		public void onClick(View v) {
			// 点击通话状态区域时不回调
			if (v.getId() != R.id.lin_contact_callstate) {
				System.out.println("onitemclick");
				onNumberClick(number);
			}
		}
	}
	
	
	/**
	 * Subclasses receive the first record's number when a row is tapped.
	 */
	public abstract void onNumberClick(String number);

	/**
	 * Creates a new task on each call, because an AsyncTask instance can run only once.
	 */
	protected void startClearTask(){
		new ClearHistoryTask(this).execute();
	}
	
}
