/*
 * Shows the multi-party call screen, and either of its two buttons starts a call. startMutilCall
 * looks up the meeting id stored for the user's number. With no id it opens the contact picker.
 * With an id it shows a loading dialog and runs a BackgroundTask whose completion message goes to
 * MeetingInfoHandler. The meeting-info reply then reaches MutilCallHandler, which fills
 * selectedContacts, adds avatars and opens the calling screen. The fields that handler uses are
 * package-visible for that reason.
 */
package com.lorvario.icall.contactcall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.mutilcall.ChooseContactActivity;
import com.lorvario.icall.utils.BackgroundTask;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.ContactCache;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinFragment;

import java.util.ArrayList;
import java.util.List;

public class MutilCallFragment extends SkinFragment {
	private View rootView;
	private TextView titleText;
	private Button addButton;
	private Button beginButton;
	private LinearLayout contentLayout;
	private RelativeLayout titleBar;

	/**
	 * Holds the members of the current meeting. MutilCallHandler rebuilds this list from each
	 * meeting-info reply and hands it to the calling screen. It must stay an ArrayList, because
	 * that handler casts it to ArrayList to put it into an Intent.
	 */
	List<ContactBean> selectedContacts = new ArrayList<ContactBean>();
	/**
	 * Stays null until initViews or MeetingInfoHandler loads it from the contact cache file.
	 * MutilCallHandler iterates over it without a null check.
	 */
	List<ContactBean> savedContacts = null;
	/**
	 * Created only on the stored-id path of startMutilCall. That is the path whose replies reach
	 * the MutilCallHandler branches that dismiss it.
	 */
	LoadingDialog loadingDialog;

	/**
	 * Receives the meeting-info and account replies, because it is the handler passed to
	 * ApiRequests as the reply target.
	 */
	Handler handler = new MutilCallHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only once and then reused, so initViews and its listeners run a
		// single time for the fragment's life.
		if (rootView == null) {
			System.out.println("onCreateView");
			rootView = inflater.inflate(R.layout.fragment_mutil, null);
			initViews(rootView);
		}
		// 因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			System.out.println("parent");
			// The reused view may still be attached to its old parent, and a view cannot have two
			// parents, so it is detached before it is returned.
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void initViews(View rootView) {
		// Loaded here, and again by MeetingInfoHandler once the phone book is read, so
		// MutilCallHandler can copy member ids from it.
		savedContacts = ContactCache.loadContacts(this.getActivity(), "contact.out");
		titleText = (TextView) rootView.findViewById(R.id.title_name);
		titleText.setText("多方通话");

		addButton = (Button) rootView.findViewById(R.id.btn_more_call);
		// addButton and the view looked up here are the same btn_more_call view. It and
		// beginButton both get a StartMutilCallListener, so the two buttons behave alike.
		rootView.findViewById(R.id.btn_more_call).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.btn_more_call).setOnClickListener(
				new StartMutilCallListener(this));

		beginButton = (Button) rootView.findViewById(R.id.btn_begin);
		beginButton.setOnClickListener(new StartMutilCallListener(this));

		contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_mutil);
		titleBar = (RelativeLayout) rootView.findViewById(R.id.app_title);
	}

	final void startMutilCall() {
		// The key includes the user's own number, so each account keeps its own meeting id.
		String id = PrefsHelper.getInstance(this.getActivity())
				.getStringOrDefault(
						"icall_mutilcallID_" + ICallApplication.phoneNumber,
						"");
		// An empty id means no meeting is stored for this number, so the user picks contacts
		// first.
		if (id.equals("")) {
			Intent intent = new Intent(this.getActivity(),
					ChooseContactActivity.class);
			startActivity(intent);
		} else {
			// 已有会议ID时先查询会议信息
			loadingDialog = new LoadingDialog(this.getActivity());
			// The loading dialog stays open until MutilCallHandler dismisses it after a reply.
			loadingDialog.show();
			BackgroundTask task = new BackgroundTask(this.getActivity(),new MeetingInfoHandler(this,id));
			task.start();
		}
	}

	@Override
	protected void applySkin() {
		// A skin counts as present when title_bar.png exists. The title bar, the colors and the
		// add button then come from skin files and the color config; otherwise they come from
		// built-in resources. All four views come from initViews, so this must run after
		// onCreateView.
		if (getSkinFile("title_bar.png").exists()) {
			titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			titleText.setTextColor(Color.parseColor(CommonUtils
					.getColorConfigValue(getActivity(), "header_font_color")));
			contentLayout.setBackgroundColor(Color.parseColor(CommonUtils
					.getColorConfigValue(getActivity(), "mutil_bg_color")));
			addButton
					.setBackgroundDrawable(DrawableUtils.createStateDrawable(
							getSkinDrawable("icon_mutil_add.png"),
							getSkinDrawable("icon_mutil_add_h.png")));
		} else {
			titleBar.setBackgroundResource(R.drawable.title_bar_bg);
			titleText.setTextColor(Color.WHITE);
			contentLayout.setBackgroundResource(R.drawable.bg_mutil);
			addButton.setBackgroundResource(R.drawable.icon_mutil_add_selector);
		}
	}
}
