/*
 * Lets the user pick up to 30 participants for a multi-party call, either from a merged contact
 * list or by typing numbers on an on-screen keypad. onCreate loads the device and cached contact
 * lists from files, makes sure the SIP engine is registered, and then either shows the cache or
 * starts a load. loadContacts sends the device numbers to the server through ApiRequests or runs a
 * BackgroundTask. mergeContacts and SyncRunnable build contactsList as an "icall" header row, the
 * matched contacts grouped by letter, a "phone" header row and the remaining device contacts.
 * ContactAdapter draws that list, the search results and the keypad matches, and highlights
 * entries found in selectedList. Typed numbers go into the static selectedContacts and show in a
 * list inside the main list's header view.
 */
package com.lorvario.icall.mutilcall;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.mutilcall.adapter.AddContactAdapter;
import com.lorvario.icall.utils.BackgroundTask;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.ContactCache;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.utils.ListViewUtils;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinableActivity;
import com.lorvario.icall.view.widget.CircularImage;
import com.valriren.smartphone.Engine;
import com.valriren.smartphone.util.MyEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择联系人，多方通话
 */
public class ChooseContactActivity extends SkinableActivity implements OnClickListener {

	/**
	 * Holds the numbers typed on the keypad. Being static, it lives as long as the process, not
	 * the activity, so onCreate clears it to start each opening empty; addDialNumber counts it
	 * together with selectedList against the 30-person cap.
	 */
	public static ArrayList<ContactBean> selectedContacts = new ArrayList<ContactBean>();

	Button searchButton, allPickButton, multiCallButton;
	private Button deleteButton, key1Button, key2Button, key3Button, key4Button, key5Button, key6Button, key7Button,
			key8Button, key9Button, key0Button, keyStarButton, keyHashButton, keyDeleteButton, keyBoardButton,
			keyDialButton, searchDeleteButton, moreCallButton;
	RelativeLayout titleBarLayout,searchLayout;
	LinearLayout iconLayout;
	FrameLayout contactFrameLayout, addContactLayout;
	TextView titleName ,peopleNumber, contactNoneText;
	EditText searchEdit, dialNumberEdit;
	private ListView searchedContactList;
	ListView dialSearchList, addContactList, callNumberList;
	private RelativeLayout contactListLayout;
	Button boardUpButton;
	private ImageView backImage;
	ContactAdapter contactAdapter, searchAdapter;
	private ContactAdapter dialSearchAdapter;
	Context context;
	/**
	 * Fixes the section order of the merged list: "#" first, then A to Z. A contact whose
	 * getPinyinFull() equals none of these 27 strings (ignoring case) is never placed in
	 * contactsList by mergeContacts or SyncRunnable.
	 */
	private String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * Each ContactAdapter constructor replaces this with a new empty map, so it is reset whenever
	 * any adapter is built, including on every search keystroke.
	 */
	private HashMap<String, Integer> letterIndexMap;
	List<ContactBean> allContacts = new ArrayList<ContactBean>();
	/**
	 * The list the main adapter shows and both text watchers filter. Header rows sit in it as
	 * beans whose firstLetter is "icall" or "phone", so code walking it meets those rows too.
	 */
	List<ContactBean> contactsList = new ArrayList<ContactBean>();
	List<ContactBean> searchResults = new ArrayList<ContactBean>();
	/**
	 * Contacts picked from the list. ContactAdapter greys and ticks any row whose id matches one
	 * of these.
	 */
	List<ContactBean> selectedList = new ArrayList<ContactBean>();
	private List<ContactBean> dialResults = new ArrayList<ContactBean>();
	private ArrayList<String> callTypes = new ArrayList<String>();
	ListView contactListView = null; // icall手机的联系人
	/**
	 * In the code here it is read only by initViews for the first count text; addDialNumber later
	 * rewrites that text from selectedList plus selectedContacts.
	 */
	List<String> selectedNumbers = new ArrayList<String>();
	List<String> selectedNames = new ArrayList<String>();
	/**
	 * True while the search box holds text. SearchTextWatcher sets it.
	 */
	boolean searchMode = false;
	boolean searchPickedAll = false;
	List<ContactBean> syncedContacts = new ArrayList<ContactBean>(); // 已同步的联系人列表
	private List<ContactBean> matchedContacts = new ArrayList<ContactBean>(); // 设备
																				// 联系人与已同步联系人的匹配列表
	List<ContactBean> localContacts = null; // 设备 本地联系人
	List<ContactBean> cachedContacts = null; // 缓存的联系人列表
	/**
	 * Only decides whether loadContacts shows the LoadingDialog, so a reload over a cached list
	 * runs without the spinner.
	 */
	boolean firstLoad = true;

	/**
	 * Bound to this activity and cleared in onDestroy; loadContacts passes it to the account
	 * request and SyncRunnable posts message 2 to it.
	 */
	Handler uiHandler = new ChooseContactHandler(this);

	/**
	 * These carry the same values as ContactAdapter's private constants, so code using either set
	 * sees the same view-type numbers.
	 */
	public static final int TYPE_ICALL_HEADER = 0;
	public static final int TYPE_CONTACT_CONTENT = 1;
	public static final int TYPE_PHONE_HEADER = 2;
	View kefuView;

	LoadingDialog progressDialog;

	// 初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_contact);

		// Both lists come from separate files; either may be null. onCreate's branches and
		// loadContacts depend on which one is null.
		localContacts = ContactCache.loadContacts(this, "contact.out"); // 获取设备联系人
		cachedContacts = ContactCache.loadContacts(this, "contact2.out"); // 获取缓存的联系人
		System.out.println("ContactList==" + localContacts);
		System.out.println("sortList==" + cachedContacts);

		// The selections are cleared before initViews, so the first count text and the first rows
		// drawn show no leftover picks from an earlier opening.
		selectedList.clear();
		selectedContacts.clear();
		context = this;
		initViews();

		// 确定在注册状态
		ensureRegistered();

		// 缓存为空就重新加载，否则从本地缓存加载
		if (cachedContacts == null) {
			firstLoad = true;
			// an adapter over the list from the start, so a search or a typed number before the
			// load ends can redraw it; message 2 sets it on the list view once the list is built
			contactAdapter = new ContactAdapter(contactsList);
			// With no cache, the list starts empty and loadContacts fills it.
			loadContacts();
		} else {
			contactsList = cachedContacts;
			if (contactAdapter == null) {
				contactAdapter = new ContactAdapter(contactsList);
				contactAdapter.setData(contactsList);
				contactListView.setAdapter(contactAdapter);
			} else {
				contactAdapter.notifyDataSetChanged();
			}
			firstLoad = false;
			// message 2 fills allContacts from the cached list, as after a load
			uiHandler.sendEmptyMessage(2);
			// 需要刷新时强制重新加载
			if (ICallApplication.refreshContacts) {
				loadContacts();
				ICallApplication.refreshContacts = false;
			}
		}
	}

	// 确定注册状态
	private void ensureRegistered() {
		// The engine is started before register is called, and nothing is done when the SIP
		// service already reports registered. The account name is the user's number prefixed with
		// country code 86.
		if (!Engine.getInstance().getSipService().isRegistered()) {
			if (!Engine.getInstance().isStarted()) {
				Engine.getInstance().start();
			}
			MyEngine.getInstance().getRegisterService()
					.register("86" + ICallApplication.phoneNumber, ICallApplication.password, getApplicationContext());
		}
	}

	// 加载联系人，无本地联系人时同步。若用户有改动，重新同步本地联系人。
	private void loadContacts() {
		// Joins the device numbers with commas; for numbers "138" and "139" the loop yields
		// "138,139". The emptiness test puts no comma before the first entry.
		String numberList = "";
		// With no device list, or after the user changed contacts, the work goes to a
		// BackgroundTask with a different handler. Only an unchanged device list goes straight to
		// the server request.
		if (localContacts == null) {
			ChooseContactSendHandler sendHandler = new ChooseContactSendHandler(this);
			BackgroundTask bgTask = new BackgroundTask(this, sendHandler);
			bgTask.start();
		} else {
			if (!ICallApplication.contactsChanged) { 
				int lSize = localContacts.size();
				for (int i = 0; i < lSize; i++) {
					ContactBean bean = localContacts.get(i);
					if ("".equals(numberList)) {
						numberList = numberList + bean.getPhoneNumber();
					} else {
						numberList = numberList + "," + bean.getPhoneNumber();
					}
				}
				// The dialog is shown only on the first load; a refresh over the cached list runs
				// without it.
				if (firstLoad) { // 首次加载才显示等待菊花
					progressDialog = new LoadingDialog(this);
					progressDialog.show();
				}
				// The reply is delivered to uiHandler, not returned here.
				ApiRequests.startGetICallAccounts(this, "86" + ICallApplication.phoneNumber, numberList, uiHandler);
			} else {// 用户有改变，强制刷新本地联系人
				ChooseContactSendResetHandler refreshHandler = new ChooseContactSendResetHandler(this);
				BackgroundTask bgTask = new BackgroundTask(this, refreshHandler);
				bgTask.start();
			}

		}
	}

	/**
	 * Appends the "icall" header row to contactsList, then every device contact whose number
	 * equals a synced number. That match is checked pairwise, so the work is synced count times
	 * device count. Each matched bean gets firstLetter "icall_content", which makes ContactAdapter
	 * draw it with an avatar, and takes the synced avatar URL. The matches are added letter by
	 * letter in the order of letters. A device bean whose number appears twice in syncedContacts
	 * is added to matchedContacts twice. Exceptions in the grouping loop are printed and leave
	 * contactsList as built so far.
	 */
	final void mergeContacts() { // 合并设备联系人和ICALL用户，验证匹配。ICALL在前，设备在后。
		contactsList.add(new ContactBean("icall"));
		// matchedContacts is cleared here because SyncRunnable subtracts it from the device list,
		// so it must hold only this run's matches.
		matchedContacts.clear();
		int sSize = syncedContacts.size(); // 已同步联系人，只是有ICALL用户
		int lSize = localContacts.size(); // 设备用户
		for (int i = 0; i < sSize; i++) {
			for (int j = 0; j < lSize; j++) {
				// 如果匹配上了，就判断为是ICALL用户
				if (syncedContacts.get(i).getPhoneNumber().equals(localContacts.get(j).getPhoneNumber())) {
					// The bean taken from localContacts is the same object, so setFirstLetter and
					// setAvatarUrl change the local contact in place. SyncRunnable's removeAll then
					// drops these beans from the device section.
					ContactBean bean = localContacts.get(j);
					bean.setFirstLetter("icall_content");
					bean.setAvatarUrl(syncedContacts.get(i).getAvatarUrl());
					matchedContacts.add(bean);
				}
			}
		}
		try {
			// Outer loop over letters, inner over matches: with matches whose pinyinFull values
			// are "B", "A" and "#", the output order is "#", "A", "B". A contact appears once for
			// each letter its pinyinFull equals, and that is at most one.
			int asize = letters.length;
			for (int a = 0; a < asize; a++) {
				for (int b = 0; b < matchedContacts.size(); b++) {
					ContactBean bean = matchedContacts.get(b);
					if (bean.getPhoneNumber() != null && bean != null && !TextUtils.isEmpty(bean.getPinyinFull())
							&& bean.getPinyinFull().equalsIgnoreCase(letters[a])) {
						contactsList.add(bean);
					}
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Every key reports to onClick, which uses the view id to choose between inserting a
	 * character, deleting one or adding the typed number.
	 */
	private void bindKeypad() {
		key0Button = (Button) findViewById(R.id.key_0);
		key1Button = (Button) findViewById(R.id.key_1);
		key2Button = (Button) findViewById(R.id.key_2);
		key3Button = (Button) findViewById(R.id.key_3);
		key4Button = (Button) findViewById(R.id.key_4);
		key5Button = (Button) findViewById(R.id.key_5);
		key6Button = (Button) findViewById(R.id.key_6);
		key7Button = (Button) findViewById(R.id.key_7);
		key8Button = (Button) findViewById(R.id.key_8);
		key9Button = (Button) findViewById(R.id.key_9);
		keyHashButton = (Button) findViewById(R.id.key_jin);
		keyStarButton = (Button) findViewById(R.id.key_xin);
		keyDeleteButton = (Button) findViewById(R.id.key_delete);
		keyBoardButton = (Button) findViewById(R.id.key_board);
		keyDialButton = (Button) findViewById(R.id.key_dial);

		key0Button.setOnClickListener(this);
		key1Button.setOnClickListener(this);
		key2Button.setOnClickListener(this);
		key3Button.setOnClickListener(this);
		key4Button.setOnClickListener(this);
		key5Button.setOnClickListener(this);
		key6Button.setOnClickListener(this);
		key7Button.setOnClickListener(this);
		key8Button.setOnClickListener(this);
		key9Button.setOnClickListener(this);
		keyHashButton.setOnClickListener(this);
		keyStarButton.setOnClickListener(this);
		keyDeleteButton.setOnClickListener(this);
		keyBoardButton.setOnClickListener(this);
		keyDialButton.setOnClickListener(this);

		// A long press on delete goes to its own listener instead of onClick.
		keyDeleteButton.setOnLongClickListener(new ClearDialLongClickListener(this));
	}

	// 读取通话方式列表
	private void loadCallTypes() {
		// Appends to callTypes without clearing it, so a second call would list every type twice.
		// initViews calls it once.
		String[] types = getResources().getStringArray(R.array.more_call_type_arrays);
		for (int i = 0; i < types.length; i++) {
			callTypes.add(types[i]);
		}
	}

	// 初始化控件
	private void initViews() {

		contactListView = (ListView) findViewById(R.id.lv_contact_contacts);
		searchedContactList = (ListView) findViewById(R.id.lv_contact_searched);
		dialSearchList = (ListView) findViewById(R.id.lv_searched);
		addContactList = (ListView) findViewById(R.id.lv_add_contact);

		contactListLayout = (RelativeLayout) findViewById(R.id.rl_contact);

		titleName = (TextView) findViewById(R.id.title_name);
		peopleNumber = (TextView)findViewById(R.id.people_number);
		contactNoneText = (TextView)findViewById(R.id.contact_none);
		titleBarLayout = (RelativeLayout)findViewById(R.id.app_title);

		searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
		iconLayout = (LinearLayout) findViewById(R.id.icon_layout);
		contactFrameLayout = (FrameLayout) findViewById(R.id.contact_layout);
		addContactLayout = (FrameLayout) findViewById(R.id.add_contact_layout);
		
		searchEdit = (EditText) findViewById(R.id.ed_contact_search_2);
		searchEdit.addTextChangedListener(new SearchTextWatcher());

		dialNumberEdit = (EditText) findViewById(R.id.dial_number);
		// TYPE_NULL keeps the system keyboard from opening for this field, so characters reach it
		// through onClick's keypad buttons.
		dialNumberEdit.setInputType(InputType.TYPE_NULL);
		dialNumberEdit.addTextChangedListener(new DialTextWatcher());

		backImage = (ImageView) findViewById(R.id.img_back);

		bindKeypad();

		boardUpButton = (Button) findViewById(R.id.board_up);
		searchButton = (Button) findViewById(R.id.search_contact);
		allPickButton = (Button) findViewById(R.id.all_pick);
		multiCallButton = (Button) findViewById(R.id.btn_mutil_call);

		// Both the multi-call button and btn_more_call_2 get their own StartCallClickListener
		// instance.
		multiCallButton.setOnClickListener(new StartCallClickListener(this));
		// The cap of 30 shown here matches the limit enforced in addDialNumber.
		peopleNumber.setText("当前选择  " + selectedNumbers.size() + " / 30人");

		moreCallButton = (Button) findViewById(R.id.btn_more_call_2);
		findViewById(R.id.btn_more_call_2).setOnClickListener(new StartCallClickListener(this));

		loadCallTypes();
		// This list of call types is shown by DialTextWatcher when a typed number matches no
		// contact.
		CallTypeAdapter callTypeAdapter = new CallTypeAdapter(this, callTypes);
		addContactList.setAdapter(callTypeAdapter);
		addContactList.setOnItemClickListener(new CallTypeItemClickListener(this));

		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		titleName.setVisibility(View.VISIBLE);
		titleName.setText("选择联系人");
		findViewById(R.id.btn_more_call_2).setVisibility(View.VISIBLE);

		findViewById(R.id.btn_back).setOnClickListener(new FinishClickListener(this));
		findViewById(R.id.search_contact).setOnClickListener(new ShowSearchViewClickListener(this));
		boardUpButton.setOnClickListener(new DialModeClickListener(this));

		deleteButton = (Button) findViewById(R.id.btn_delete);
		findViewById(R.id.btn_delete).setOnClickListener(new DialClearClickListener(this));
		allPickButton.setOnClickListener(new SelectAllClickListener(this));

		searchDeleteButton = (Button) findViewById(R.id.contact_search_del_2);
		findViewById(R.id.contact_search_del_2).setOnClickListener(new SearchToggleClickListener(this));

		// 列表头部：手动添加的号码列表
		kefuView = getLayoutInflater().inflate(R.layout.layout_kefu, null);
		// The typed-number list sits inside the header view of the main list. addDialNumber fills
		// it and makes it visible.
		callNumberList = (ListView) kefuView.findViewById(R.id.lv_call_number);
		// The header is added before any adapter is set, as older ListView versions require. It
		// also shifts every position the list reports by one, which the item listeners receive.
		contactListView.addHeaderView(kefuView);

		// No adapter is set yet; onCreate's cache branch or a later load sets one.
		contactListView.setAdapter(null);
		contactListView.setOnItemClickListener(new ChooseContactItemListener(this));
		searchedContactList.setOnItemClickListener(new ChooseContactSearchItemListener(this));
	}

	// 搜索
	class SearchTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A contact matches on a name containing the keyword ignoring case, a number
			// containing it, or a short pinyin containing it ignoring case. Keyword "zs" matches
			// pinyinShort "ZS", and "138" matches number "13800000000". Results are rebuilt from
			// contactsList on every change.
			String keyword = searchEdit.getText().toString().trim();
			searchResults.clear();
			if (!"".equals(keyword)) {
				for (ContactBean bean : contactsList) {
					if (bean.getName() != null && bean.getName().toLowerCase().contains(keyword.toLowerCase())
							|| bean.getPhoneNumber() != null && bean.getPhoneNumber().contains(keyword)
							|| bean.getName() != null && bean.getName().toLowerCase().equalsIgnoreCase(keyword)
							|| bean.getPinyinShort() != null && bean.getPinyinShort().toLowerCase().contains(keyword.toLowerCase())) {
						searchResults.add(bean);
					}
				}
				searchedContactList.setVisibility(View.VISIBLE);
				contactListLayout.setVisibility(View.GONE);
				// A new adapter is built for every keystroke; clearing the text ends searchMode.
				searchAdapter = new ContactAdapter(searchResults);
				searchMode = true;
				searchedContactList.setAdapter(searchAdapter);
				if (searchResults.size() > 0) {
					contactNoneText.setVisibility(View.GONE);
				} else {
					contactNoneText.setVisibility(View.VISIBLE);	
				}
			} else {
				// An empty box returns to the full list. Notifying the main adapter redraws
				// selection marks that changed during the search.
				searchMode = false;
				contactNoneText.setVisibility(View.GONE);
				searchedContactList.setVisibility(View.INVISIBLE);
				contactListLayout.setVisibility(View.VISIBLE);
				contactAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	public void onClick(View v) {
		// Characters are inserted at the cursor, not appended, so editing in the middle of the
		// number works. Delete removes the character just before the cursor.
		int start = dialNumberEdit.getSelectionStart();

		switch (v.getId()) {
		case R.id.key_0:
			dialNumberEdit.getEditableText().insert(start, "0");
			break;
		case R.id.key_1:
			dialNumberEdit.getEditableText().insert(start, "1");
			break;
		case R.id.key_2:
			dialNumberEdit.getEditableText().insert(start, "2");
			break;
		case R.id.key_3:
			dialNumberEdit.getEditableText().insert(start, "3");
			break;
		case R.id.key_4:
			dialNumberEdit.getEditableText().insert(start, "4");
			break;
		case R.id.key_5:
			dialNumberEdit.getEditableText().insert(start, "5");
			break;
		case R.id.key_6:
			dialNumberEdit.getEditableText().insert(start, "6");
			break;
		case R.id.key_7:
			dialNumberEdit.getEditableText().insert(start, "7");
			break;
		case R.id.key_8:
			dialNumberEdit.getEditableText().insert(start, "8");
			break;
		case R.id.key_9:
			dialNumberEdit.getEditableText().insert(start, "9");
			break;
		case R.id.key_jin:
			dialNumberEdit.getEditableText().insert(start, "#");
			break;
		case R.id.key_xin:
			dialNumberEdit.getEditableText().insert(start, "*");
			break;
		case R.id.key_dial:
			addDialNumber();
			break;
		case R.id.key_delete:
			Editable editable = dialNumberEdit.getEditableText();
			if (editable != null && editable.toString().length() != 0) {
				// At cursor 0 there is nothing before the cursor, so nothing is deleted.
				if (start > 0) {
					dialNumberEdit.getEditableText().delete(start - 1, start);
				}
			}
		default:
			break;
		}
	}

	// 将输入的号码添加为成员
	final void addDialNumber() {
		// The text is taken untrimmed, so spaces count as a number and as part of the duplicate
		// comparison.
		if (TextUtils.isEmpty(dialNumberEdit.getText().toString())) {
			Toast.makeText(ChooseContactActivity.this, "号码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// The cap counts both lists; for example, 28 picked contacts plus 2 typed numbers
			// reach 30 and block the next add. The test is for equality only, so it relies on the
			// total never passing 30.
			if (selectedContacts.size() + selectedList.size() == 30) {
				Toast.makeText(ChooseContactActivity.this, "人数超过上限", Toast.LENGTH_SHORT).show();
				return;
			}
			// Duplicates are exact string matches against both lists, so "138" and "+86138" count
			// as different members.
			for (int j = 0; j <selectedContacts.size(); j++) {
				if (selectedContacts.get(j).getPhoneNumber().equals(dialNumberEdit.getText().toString())) {
					Toast.makeText(ChooseContactActivity.this, "成员已添加", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			for (int i = 0; i < selectedList.size(); i++) {
				if (selectedList.get(i).getPhoneNumber().equals(dialNumberEdit.getText().toString())) {
					Toast.makeText(ChooseContactActivity.this, "成员已添加", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// A typed number has no name, so the number is used as both name and phone number for
			// display.
			ContactBean contactBean = new ContactBean();
			contactBean.setName(dialNumberEdit.getText().toString());
			contactBean.setPhoneNumber(dialNumberEdit.getText().toString());

			selectedContacts.add(contactBean);
			System.out.println("call_number_list =="+selectedContacts);
			// This local adapter shadows the field of the same name, which is why the main list is
			// later reached through this.contactAdapter.
			final AddContactAdapter contactAdapter = new AddContactAdapter(this, selectedContacts);
			callNumberList.setAdapter(contactAdapter);
			// ListViewUtils sets the height of the list nested in the header after each add.
			ListViewUtils.setListViewHeight(callNumberList);
			callNumberList.setVisibility(View.VISIBLE);
			// A fresh listener is bound to the new adapter each time, so removal acts on the list
			// now shown.
			callNumberList.setOnItemClickListener(new SelectedContactRemoveListener(this, contactAdapter));

			// Clearing the field runs DialTextWatcher with empty text, which hides the match list.
			dialNumberEdit.setText("");

			// Switches the screen from keypad mode back to contact-list mode with the title bar
			// visible.
			iconLayout.setVisibility(View.VISIBLE);
			titleName.setVisibility(View.VISIBLE);
			dialNumberEdit.setVisibility(View.GONE);
			contactFrameLayout.setVisibility(View.VISIBLE);
			addContactLayout.setVisibility(View.GONE);
			addContactList.setVisibility(View.GONE);
			findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_delete).setVisibility(View.GONE);
			findViewById(R.id.btn_more_call_2).setVisibility(View.VISIBLE);

			// Redraws the main list so the new member count and marks are current.
			this.contactAdapter.notifyDataSetInvalidated();
			
			peopleNumber.setText("当前选择  " +  (selectedList.size() + selectedContacts.size()) + " / 30人");
		}
		
	}

	// 清理数据
	@Override
	protected void onDestroy() {
		// Pending messages to uiHandler are dropped first, so no queued load result touches views
		// after the activity is gone.
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 换肤
	@Override
	protected void applySkin() {

		// The skin is applied only when the skin has a title_bar.png; otherwise every control
		// keeps its layout look.
		if (getSkinFile("title_bar.png").exists()) {
			titleBarLayout.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			iconLayout.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			searchLayout.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			dialNumberEdit.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			keyDialButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("btn_mutil_add.png"),getSkinDrawable("btn_mutil_add_h.png")));
			backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
			// Color.parseColor throws IllegalArgumentException if the configured header_font_color
			// is not a valid color string.
			titleName.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "header_font_color")));
			peopleNumber.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "header_font_color")));
			dialNumberEdit.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "header_font_color")));
			boardUpButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("icon_board_up.png"),getSkinDrawable("icon_board_up_h.png")));
			searchButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("icon_search.png"),getSkinDrawable("icon_search_h.png")));
			allPickButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("icon_all_pick.png"),getSkinDrawable("icon_all_pick_h.png")));
			multiCallButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("icon_mutil.png"),getSkinDrawable("icon_mutil_h.png")));
			moreCallButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("icon_mutil.png"),getSkinDrawable("icon_mutil_h.png")));
			deleteButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("icon_cancel.png"),getSkinDrawable("icon_cancel_h.png")));
			searchDeleteButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("icon_cancel.png"),getSkinDrawable("icon_cancel_h.png")));
		}
		
	}

	// 联系人数据适配器
	class ContactAdapter extends BaseAdapter {
		/**
		 * Rows are typed by the bean's firstLetter: "icall" and "phone" are header rows,
		 * "icall_content" is a matched contact with an avatar, and anything else is a plain
		 * contact.
		 */
		private static final int TYPE_ICALL_HEADER = 0;
		private static final int TYPE_CONTACT_CONTENT = 1;
		private static final int TYPE_PHONE_HEADER = 2;
		private static final int TYPE_OTHER = 3;
		private List<ContactBean> items = null;

		public ContactAdapter(List<ContactBean> datas) {
			this.items = datas;
			// Building any adapter resets the activity-wide letterIndexMap.
			letterIndexMap = new HashMap<String, Integer>();
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// ListView hands back only a convertView of the same view type, so a recycled view's
			// tag is always the holder type cast below, and header views have no tag.
			if (convertView == null) {
				if (getItemViewType(position) == TYPE_ICALL_HEADER) {
					convertView = LayoutInflater.from(context).inflate(R.layout.contact_province_item, null);
				} else if (TYPE_PHONE_HEADER == getItemViewType(position)) {
					convertView = LayoutInflater.from(context).inflate(R.layout.contact_province_item, null);
				} else if (TYPE_CONTACT_CONTENT == getItemViewType(position)) {
					ContactViewHolder holder = new ContactViewHolder();
					convertView = View.inflate(context, R.layout.contact_lv_item_contact_yy, null);
					holder.avatarView = (CircularImage) convertView.findViewById(R.id.iv_contact_icon);
					holder.nameView = (TextView) convertView.findViewById(R.id.tv_contact_name);
					holder.hookView = (ImageView) convertView.findViewById(R.id.img_hook);
					holder.containerView = (LinearLayout) convertView.findViewById(R.id.ll_contact);
					convertView.setTag(holder);
				} else {
					PlainViewHolder holder = new PlainViewHolder();
					convertView = View.inflate(context, R.layout.contact_lv_item_contact_yy, null);
					holder.avatarView = (CircularImage) convertView.findViewById(R.id.iv_contact_icon);
					holder.nameView = (TextView) convertView.findViewById(R.id.tv_contact_name);
					holder.hookView = (ImageView) convertView.findViewById(R.id.img_hook);
					holder.containerView = (LinearLayout) convertView.findViewById(R.id.ll_contact);
					convertView.setTag(holder);
				}
			}
			ContactBean item = (ContactBean) getItem(position);
			// 分界标题
			if (getItemViewType(position) == TYPE_ICALL_HEADER) {
				TextView header = (TextView) convertView.findViewById(R.id.person_name);
				header.setText("呼我用户");
			} else if (TYPE_PHONE_HEADER == getItemViewType(position)) {
				TextView header = (TextView) convertView.findViewById(R.id.person_name);
				header.setText("手机联系人");
			} else if (TYPE_CONTACT_CONTENT == getItemViewType(position)) {
				// 正文内容
				ContactViewHolder holder = (ContactViewHolder) convertView.getTag();
				// Rows are reset to white with the tick hidden before the selection check, because
				// a recycled row may still show the previous contact's highlight.
				holder.nameView.setText(item.getName());
				holder.hookView.setVisibility(View.GONE);
				holder.containerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				// Both branches run the same check: a row is greyed and ticked when its id equals
				// the id of any entry in selectedList.
				if (searchMode) {
					for (int i = 0, isize = selectedList.size(); i < isize; i++) {
						if (selectedList.get(i).getId() == item.getId()) {
							holder.containerView.setBackgroundColor(Color.parseColor("#E6E6E6"));
							holder.hookView.setVisibility(View.VISIBLE);
						}
					}
				} else {
					for (int i = 0, isize = selectedList.size(); i < isize; i++) {
						if (selectedList.get(i).getId() == item.getId()) {
							holder.containerView.setBackgroundColor(Color.parseColor("#E6E6E6"));
							holder.hookView.setVisibility(View.VISIBLE);
						}
					}
				}

				// Only a URL longer than 10 characters is written to the tag. A shorter or null
				// URL leaves whatever tag the recycled view had.
				if (item.getAvatarUrl() != null && item.getAvatarUrl().length() > 10) {

					holder.avatarView.setTag(item.getAvatarUrl());
				}
				// The default picture is set first, so a row without its own avatar never keeps a
				// recycled row's picture.
				holder.avatarView.setImageResource(R.drawable.headpic_call);
				// The tag must equal this item's URL before loading. A recycled view whose tag
				// holds the previous contact's URL therefore loads nothing for a contact with a
				// short URL.
				if (holder.avatarView.getTag() != null && holder.avatarView.getTag().equals(item.getAvatarUrl())) {
					CommonUtils.displayHeadPic(holder.avatarView, ServerApi.serverUrl(context, "http://media.example/icall/" + item.getAvatarUrl()));
				}
			} else {
				// Plain contacts show name and selection state only; their avatar is never set
				// here, so it stays as the layout gives it.
				PlainViewHolder holder = (PlainViewHolder) convertView.getTag();
				holder.nameView.setText(item.getName());
				holder.hookView.setVisibility(View.GONE);
				holder.containerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				if (searchMode) {
					for (int i = 0, isize = selectedList.size(); i < isize; i++) {
						if (selectedList.get(i).getId() == item.getId()) {
							holder.containerView.setBackgroundColor(Color.parseColor("#E6E6E6"));
							holder.hookView.setVisibility(View.VISIBLE);
						}
					}
				} else {
					for (int i = 0, isize = selectedList.size(); i < isize; i++) {
						if (selectedList.get(i).getId() == item.getId()) {
							holder.containerView.setBackgroundColor(Color.parseColor("#E6E6E6"));
							holder.hookView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			// Four types match the four values getItemViewType can return, which lets ListView
			// keep a separate recycle pool for each.
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			// firstLetter "phone" gives 2, "icall_content" gives 1, and null or any other value
			// gives 3.
			return items.get(position).getFirstLetter() != null && items.get(position).getFirstLetter().equals("icall") ? TYPE_ICALL_HEADER
					: items.get(position).getFirstLetter() != null && items.get(position).getFirstLetter().equals("phone") ? TYPE_PHONE_HEADER
							: items.get(position).getFirstLetter() != null && items.get(position).getFirstLetter().equals("icall_content") ? TYPE_CONTACT_CONTENT
									: TYPE_OTHER;
		}

		public void setData(List<ContactBean> data) {
			// Swaps the backing list without notifying; a caller must call notifyDataSetChanged
			// for the change to show.
			items = data;
		}

		/**
		 * Both holder types have the same fields; they are kept separate so each tag's class
		 * matches its row's view type.
		 */
		class ContactViewHolder {
			CircularImage avatarView;
			TextView nameView;
			ImageView hookView;
			LinearLayout containerView;
		}

		class PlainViewHolder {
			CircularImage avatarView;
			TextView nameView;
			ImageView hookView;
			LinearLayout containerView;
		}

	}

	// 设备联系人同步，更新
	class SyncRunnable implements Runnable {
		@Override
		public void run() {
			List<ContactBean> list;
			// Polls every 500 ms until localContacts is loaded, blocking this thread with no time
			// limit. An interrupt is ignored and the wait goes on.
			while (true) {
				list = localContacts;
				if (list != null) {
					break;
				} else {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
			}
			// Copies the device list so removing matched contacts does not change localContacts.
			List<ContactBean> remains = new ArrayList<ContactBean>();
			remains.clear();
			remains.addAll(list);
			// removeAll decides matches through ContactBean.equals. Whatever it leaves forms the
			// "phone" section below.
			remains.removeAll(matchedContacts);

			// The "phone" rows are built here and carried by message 2, which appends them to
			// contactsList on the UI thread, where the adapters and the search read it.
			List<ContactBean> phoneRows = new ArrayList<ContactBean>();
			phoneRows.add(new ContactBean("phone"));
			try {
				int asize = letters.length;
				// Uses the same letter-ordered grouping as mergeContacts, so both sections read
				// "#", A to Z.
				for (int a = 0; a < asize; a++) {
					for (int b = 0; b < remains.size(); b++) {
						ContactBean bean = remains.get(b);
						if ((bean.getPhoneNumber() != null) && (bean != null) && (!TextUtils.isEmpty(bean.getPinyinFull()))
								&& (bean.getPinyinFull().equalsIgnoreCase(letters[a]))) {
							phoneRows.add(bean);
						}
					}
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// The merged list becomes the cache, and message 2 tells uiHandler the list is
			// complete.
			cachedContacts = contactsList;
			// The rows travel as the message's obj, so this worker thread never changes
			// contactsList itself.
			uiHandler.obtainMessage(2, phoneRows).sendToTarget();
		}
	}

	class DialTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Matching is on the phone number only; for example "139" matches any contact whose
			// number contains "139". Rows without a name are skipped.
			String number = dialNumberEdit.getText().toString().trim();
			dialResults.clear();
			if (!"".equals(number)) {
				for (ContactBean bean : contactsList) {
					if (bean.getName() != null && bean.getPhoneNumber().contains(number)) {
						dialResults.add(bean);
					}
				}
				dialSearchList.setVisibility(View.VISIBLE);
				dialSearchAdapter = new ContactAdapter(dialResults);
				dialSearchList.setAdapter(dialSearchAdapter);
				// When nothing matches, the call-type list is shown instead of contacts, so the
				// typed number can be used directly.
				if (dialResults.size() > 0) {
					addContactList.setVisibility(View.GONE);
				} else {
					addContactList.setVisibility(View.VISIBLE);
				}
			} else {
				// An empty field hides the matches but leaves the call-type list as it was.
				dialSearchList.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * Lists the call-type strings read by loadCallTypes, one text row each.
	 */
	class CallTypeAdapter extends BaseAdapter {
		private List<String> callTypes;
		private Context context;

		public CallTypeAdapter(Context context, List<String> callTypes) {
			this.context = context;
			this.callTypes = callTypes;
		}

		@Override
		public int getCount() {
			return callTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return callTypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String callType = (String) getItem(position);
			// A new row is inflated on every call, with no reuse of convertView. It uses the
			// activity's context field, which is the same activity that initViews passes in.
			convertView = View.inflate(ChooseContactActivity.this.context, R.layout.calltype_listitem, null);
			TextView textView = (TextView) convertView.findViewById(R.id.call_type);

			textView.setText(callType);

			return convertView;
		}

	}
}
