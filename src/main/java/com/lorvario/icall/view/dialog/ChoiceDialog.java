/*
 * Shows a list of the given strings through MyListAdapter. A tap records the row position as the
 * selected index and closes the dialog. Callers read getSelectedIndex once the dialog is
 * dismissed, as StrangerFilterDialog does by passing the dialog to its dismiss listeners.
 */
package com.lorvario.icall.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvario.icall.R;
import com.lorvario.icall.view.adapter.MyListAdapter;

public class ChoiceDialog extends Dialog implements
		android.widget.AdapterView.OnItemClickListener {

	private static int theme = R.style.dialog_activity;
	private String[] items;
	/**
	 * Starts at the index the opener sets (0 if none) and changes only on a tap, so closing with
	 * Back keeps the current choice.
	 */
	private int selectedIndex;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	private Context context;
	private MyListAdapter adapter;
	private ListView listView;

	public ChoiceDialog(Context context) {
		super(context, theme);
		this.context = context;
	}

	public ChoiceDialog(Context context, String[] items) {
		super(context, theme);
		this.context = context;
		this.items = items;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ages);

		listView = (ListView) findViewById(R.id.lv_ages);
		
		adapter = new MyListAdapter(context, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void dismiss() {
		if (this != null)
			super.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The index is stored before dismiss so the dismiss listener already sees the new value.
		// Position is the tapped row, e.g. the third row gives 2.
		setSelectedIndex(position);
		dismiss();
	}
}
