package com.lorvario.icall.mutilcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.icall.R;
import com.lorvario.icall.contact.bean.ContactBean;

import java.util.List;

/**
 * Rows of the members typed in on the keypad, shown checked above the contact list; the screens
 * remove a member when its row is tapped.
 */
public class AddContactAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, so edits to the list appear once notifyDataSetChanged is called.
	 */
	private List<ContactBean> contacts;

	public AddContactAdapter(Context context, List<ContactBean> contacts) {
		this.context = context;
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so name and hook are set on every call; otherwise a recycled row could
		// show another member's state.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.contact_lv_item_contact_yy, null);
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_contact_name);
		ImageView hookView = (ImageView) convertView.findViewById(R.id.img_hook);
		// A typed member carries its number as its name.
		nameView.setText(contacts.get(position).getName());
		// Every row is a chosen member, so the hook is always visible.
		hookView.setVisibility(View.VISIBLE);
		return convertView;
	}
}
