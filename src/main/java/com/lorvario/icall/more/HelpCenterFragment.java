/*
 * Help screen fragment that inflates its layout without attaching it to the container, then sets
 * the title and shows a back button wired to HelpBackListener.
 */
package com.lorvario.icall.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvario.icall.R;

public class HelpCenterFragment extends Fragment {

	private TextView titleView;
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_help_center, container, false);
		bindViews(view);
		return view;
	}

	/**
	 * Only the title bar views are bound here; code touches nothing else in the layout.
	 */
	private void bindViews(View view) {
		titleView = (TextView) view.findViewById(R.id.title_name);
		titleView.setText("");
		
		view.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		view.findViewById(R.id.btn_back).setOnClickListener(new HelpBackListener(this));
	}
    
}
