/*
 * Entry screen for multi-party calls: the title-bar button and the begin button each get a
 * StartMultiCallClickListener bound to this activity. startMultiCall picks the path from a meeting
 * ID saved per phone number. With none it opens ChooseContactActivity; otherwise it shows a
 * loading dialog and runs a BackgroundTask whose MeetingInfoHandler receives that ID.
 */
package com.lorvario.icall.mutilcall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvario.icall.BaseActivity;
import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.utils.BackgroundTask;
import com.lorvario.icall.utils.ContactCache;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MutilCallActivity extends BaseActivity {

	private TextView titleView;
	private Button beginButton;
	LoadingDialog loadingDialog;
	/**
	 * selectedContacts starts empty, while savedContacts stays null until onCreate reads the
	 * cache.
	 */
	List<ContactBean> selectedContacts =  new ArrayList<ContactBean>();
	List<ContactBean> savedContacts = null;
	Handler handler = new MeetingResumeHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mutil);
		
		// The saved contact list is read here, and again by MeetingInfoHandler once the background
		// task has saved it.
		savedContacts = ContactCache.loadContacts(this, "contact.out");
		
		initViews();

	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText("多方通话");
		findViewById(R.id.btn_more_call).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_more_call).setOnClickListener(new StartMultiCallClickListener(this));
		beginButton = (Button) findViewById(R.id.btn_begin);
		beginButton.setOnClickListener(new StartMultiCallClickListener(this));

	}

	
	final void startMultiCall() {
		
		PrefsHelper  prefs = PrefsHelper.getInstance(this);
		// The key is per account, so phone 123 reads icall_mutilcallID_123; a missing key yields
		// "", which takes the choose-contacts path.
		String meetingID = prefs.getStringOrDefault("icall_mutilcallID_"+ICallApplication.phoneNumber, "");
		
		if(meetingID.equals("")){
			startActivity(new Intent(this,ChooseContactActivity.class));
		 }else{
			loadingDialog =new LoadingDialog(this);
			loadingDialog.show();
			new BackgroundTask(this,new MeetingInfoHandler(this,meetingID)).start();
		}		
	}
}
