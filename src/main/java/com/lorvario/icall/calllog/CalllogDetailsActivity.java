/*
 * Details screen for the call records of one number, received as a parcelable list extra. The
 * first record supplies the title and the number used for dialing, adding a contact and sending an
 * SMS invite. An invite shows a loading dialog and requests the message text through ApiRequests.
 * SmsInviteHandler handles the reply and reads this activity's package-visible contacts and
 * progressDialog fields. Skin images and colours replace the defaults only when the skin provides
 * bg_details.jpg.
 */
package com.lorvario.icall.calllog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.calllog.adapter.DetailsRecordsAdapter;
import com.lorvario.icall.contact.bean.ContactCallBean;
import com.lorvario.icall.others.CallingActivity;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinableActivity;

import java.util.List;

public class CalllogDetailsActivity extends SkinableActivity implements OnClickListener {

	private ListView recordsList;
	private DetailsRecordsAdapter adapter;
	/**
	 * Package-visible because SmsInviteHandler reads the first record's number from it.
	 */
	List<ContactCallBean> contacts;
	private TextView titleView;
	private Button dialButton, inviteButton;
	private TextView dialLabel, inviteLabel;
	private LinearLayout bgLayout;
	private RelativeLayout titleLayout;
	private ImageView backImage;
	/**
	 * Set when an invite starts; SmsInviteHandler dismisses it when the reply arrives.
	 */
	LoadingDialog progressDialog;
	private Button editButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calllog_details);
		// The list must be non-empty, since every use below reads element 0.
		contacts = getIntent().getParcelableArrayListExtra("contantbean");
		initViews();
	}

	private void initViews() {
		findViewById(R.id.btn_edit_info).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));
		titleView = (TextView) findViewById(R.id.title_name);
		// An empty name means no contact matched, so the number is shown and the add-contact
		// button stays visible; a known name hides that button.
		if (contacts.get(0).getDisplayName().equals("")) {
			titleView.setText(contacts.get(0).getNumber());

		} else {

			titleView.setText(contacts.get(0).getDisplayName());
			findViewById(R.id.btn_edit_info).setVisibility(View.GONE);
		}

		recordsList = (ListView) findViewById(R.id.lv_records);
		dialButton = (Button) findViewById(R.id.btn_dial);
		inviteButton = (Button) findViewById(R.id.btn_invite);
		titleLayout = (RelativeLayout) findViewById(R.id.app_title);
		bgLayout = (LinearLayout) findViewById(R.id.bg_layout);
		backImage = (ImageView) findViewById(R.id.img_back);
		dialButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);

		dialLabel = (TextView) findViewById(R.id.tv_dial);
		inviteLabel = (TextView) findViewById(R.id.tv_invite);
		editButton = (Button) findViewById(R.id.btn_edit_info);

		// The adapter is created only once; a later initViews call would reuse the existing one.
		if (adapter == null) {
			adapter = new DetailsRecordsAdapter(contacts, this);
			recordsList.setAdapter(adapter);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_edit_info:
			// Each setType replaces the previous type, so only the raw_contact type remains on the
			// insert intent, together with the number extras.
			Intent intent = new Intent(Intent.ACTION_INSERT);
			intent.setType("vnd.android.cursor.dir/person");
			intent.setType("vnd.android.cursor.dir/contact");
			intent.setType("vnd.android.cursor.dir/raw_contact");
			intent.putExtra("phone_type", 17);
			intent.putExtra("phone", contacts.get(0).getNumber());

			startActivity(intent);

			break;
		case R.id.btn_dial:

			// Hands the first record's number to CallingActivity under the "phonenumber" extra.
			Intent dial = new Intent(this, CallingActivity.class);
			dial.putExtra("phonenumber", contacts.get(0).getNumber());
			startActivity(dial);

			break;
		case R.id.btn_invite:
			// The dialog is stored in a field before the request so that the handler can dismiss
			// it. The request sends "86" prefixed to the user's own number, and its reply is
			// delivered to handler.
			progressDialog = new LoadingDialog(this);
			progressDialog.show();
			ApiRequests.startGetInvitMsg(this, "86" + ICallApplication.phoneNumber, handler);
			break;

		default:
			break;
		}
	}

	/**
	 * Field initialisers run before onCreate, so the handler exists before any click can use it.
	 */
	private Handler handler = new SmsInviteHandler(this);

	@Override
	protected void applySkin() {
		// Uses the view fields assigned in initViews. Color.parseColor throws
		// IllegalArgumentException if the configured colour string is not valid.
		if (getSkinFile("bg_details.jpg").exists()) {
			bgLayout.setBackgroundDrawable(getSkinDrawable("bg_details.jpg"));
			backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
			dialButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("details_dial.png"),
					getSkinDrawable("details_dial_h.png")));
			inviteButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("details_invite.png"),
					getSkinDrawable("details_invite_h.png")));
			dialLabel.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(this,
					"common_font_color")));
			inviteLabel.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(this,
					"common_font_color")));
			editButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("icon_add_contact.png"),
					getSkinDrawable("icon_add_contact_h.png")));

		}
	}
}
