/*
 * Lets the user pick extra members for a multi-party call, up to 30 people in all, from a
 * sectioned contact list or by typing numbers on an on-screen keypad. onCreate either shows a
 * cached contact list at once or starts a load. fetchContacts then runs a background contact task,
 * or sends the locally cached numbers to the server through ApiRequests and passes it the handler.
 * buildDisplayList and LocalContactLoader turn the local contacts into header and contact rows in
 * displayContacts. ContactAdapter draws those rows, and the search and dial watchers filter them.
 * Members sit in three lists that share one limit and one duplicate check: selectedContacts from
 * the intent, checkedContacts, and the static newNumberList of typed numbers.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MutilCallAddActivity extends SkinableActivity implements
		View.OnClickListener {

	/**
	 * These public row codes take the same values as ContactAdapter's TYPE_ICALL (0),
	 * TYPE_ICALL_CONTENT (1) and TYPE_PHONE (2), which getItemViewType returns.
	 */
	public static final int TYPE_ICALL_HEADER = 0;
	public static final int TYPE_CONTACT_CONTENT = 1;
	public static final int TYPE_PHONE_HEADER = 2;
	// 联系人排序用的首字母
	private String[] indexLetters = { "#", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };

	// 录入的在组内的被叫号码列表
	public static ArrayList<ContactBean> newNumberList = new ArrayList<ContactBean>();

	/**
	 * Holds the full contact list; SearchWatcher hides it while the search box has a keyword and
	 * shows searchedContactsList in its place.
	 */
	private RelativeLayout contactRoot;

	// 通讯录
	List<ContactBean> allContacts = new ArrayList<ContactBean>();
	/**
	 * Rows of the main list in display order, headers included; buildDisplayList appends to it,
	 * and SearchWatcher and DialWatcher scan it on every change. On the cached path onCreate
	 * points it at cachedContacts itself.
	 */
	List<ContactBean> displayContacts = new ArrayList<ContactBean>();
	/**
	 * Refilled in place by SearchWatcher on each change; each search adapter is built over this
	 * same list object.
	 */
	List<ContactBean> searchResults = new ArrayList<ContactBean>();
	/**
	 * Counted toward the 30-person limit and checked for duplicates in addDialNumber; getView
	 * greys a row and shows its hook when the row's contactId is in here. Cleared in onCreate.
	 */
	List<ContactBean> checkedContacts = new ArrayList<ContactBean>();; // 被选择联系人

	/**
	 * Members handed in through the "selectedList" intent extra; rows whose contactId is here show
	 * the added label, and their numbers block a typed duplicate.
	 */
	List<ContactBean> selectedContacts; // 已添加联系人

	/**
	 * Filled by DialWatcher with the contacts whose number contains the typed digits.
	 */
	private List<ContactBean> numberSearchResults = new ArrayList<ContactBean>();

	// 呼叫方式项数据
	private ArrayList<String> callTypes = new ArrayList<String>();

	/**
	 * Set in onCreate before any adapter is built, since ContactAdapter inflates its rows with it.
	 */
	Context context;

	// 标题栏
	RelativeLayout titleBar;
	RelativeLayout searchLayout;
	LinearLayout iconLayout;
	FrameLayout contactContainer;
	FrameLayout addContactLayout;
	TextView titleText;
	TextView peopleNumberText;
	EditText searchEdit;
	EditText dialEdit;
	private ImageView backImage;
	Button boardUpButton;
	Button searchButton;
	Button allPickButton;
	Button mutilCallButton;

	private Button moreCallButton;

	private Button deleteButton;

	private Button searchDeleteButton;

	// 键盘按钮
	private Button key1Button;
	private Button key2Button;
	private Button key3Button;
	private Button key4Button;
	private Button key5Button;
	private Button key6Button;
	private Button key7Button;
	private Button key8Button;
	private Button key9Button;
	private Button key0Button;
	private Button starKeyButton;
	private Button hashKeyButton;
	private Button deleteKeyButton;
	private Button keyboardButton;
	private Button dialButton;

	/**
	 * Header view of contactListView; it carries callNumberList, the list of typed numbers.
	 */
	private View kefuView;
	/**
	 * Maps each pinyinFull value to the first position holding it; every ContactAdapter
	 * constructor replaces the map, so it matches the adapter built last.
	 */
	private HashMap<String, Integer> letterPositions;

	// 通讯录列表框
	ListView contactListView = null;
	ContactAdapter contactAdapter;

	// 联系人搜索结果列表框
	private ListView searchedContactsList;
	ContactAdapter searchAdapter;

	// 录入号码搜索结果列表框
	ListView numberSearchList;
	private ContactAdapter numberSearchAdapter;

	// 录入的被叫号码列表框
	ListView callNumberList;

	// 被叫类型 Listview
	ListView addContactList;

	List<String> selectedNumbers = new ArrayList<String>(); // 已添加号码

	List<String> pendingNumbers = new ArrayList<String>(); // 录入号码

	/**
	 * Created and shown by fetchContacts only while firstLoad is true.
	 */
	LoadingDialog loadingDialog;

	/**
	 * True while the search box holds a non-empty keyword; getView reads it.
	 */
	boolean isSearching = false;
	boolean searchPickedAll = false;

	List<ContactBean> syncedContacts = new ArrayList<ContactBean>();

	/**
	 * Local contacts whose numbers appear in syncedContacts, refilled by each buildDisplayList
	 * call.
	 */
	private List<ContactBean> icallContacts = new ArrayList<ContactBean>();

	/**
	 * Read from the "contact.out" cache in onCreate; null sends fetchContacts down the
	 * background-task path, and LocalContactLoader waits until it is non-null.
	 */
	List<ContactBean> localContacts = null;
	/**
	 * Read from "contact2.out"; null means there is no list to show yet, so onCreate loads one.
	 * LocalContactLoader later points it at displayContacts.
	 */
	List<ContactBean> cachedContacts = null;

	/**
	 * Stays true only on the no-cache path; fetchContacts shows the loading dialog just then, so a
	 * refresh behind a cached list runs without it.
	 */
	boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_contact);
		// Both caches are read before anything else so the branch below can tell a first load from
		// a cached start.
		cachedContacts = ContactCache.loadContacts(this,
				"contact2.out");
		localContacts = ContactCache.loadContacts(this,
				"contact.out");
		// initViews reads this list's size for the counter, so the intent has to supply it before
		// that call.
		selectedContacts = getIntent().getParcelableArrayListExtra(
				"selectedList");
		System.out.println("selectedList==" + selectedContacts);
		checkedContacts.clear();
		// newNumberList is static and outlives this activity instance; clearing it here makes each
		// opening start with no typed numbers.
		newNumberList.clear();
		context = MutilCallAddActivity.this;
		// initViews must run before the branch below, which uses contactListView.
		initViews();

		if (cachedContacts == null) {
			firstLoad = true;
			// an adapter over the list from the start, so a search or a typed number before the
			// load ends can redraw it; message 2 sets it on the list view once the list is built
			contactAdapter = new ContactAdapter(displayContacts);
			fetchContacts();
		} else {
			// The adapter then draws the cached list object itself, so later appends to
			// displayContacts change what it shows.
			displayContacts = cachedContacts;
			if (contactAdapter == null) {
				contactAdapter = new ContactAdapter(displayContacts);
				contactAdapter.setItems(displayContacts);
				contactListView.setAdapter(contactAdapter);
			} else {
				contactAdapter.notifyDataSetChanged();
			}
			firstLoad = false;
			// message 2 fills allContacts from the cached list, as after a load
			handler.sendEmptyMessage(2);
			// A refresh asked for through this application-wide flag still fetches behind the
			// cached list, and the flag is reset so the next opening skips the refresh.
			if (ICallApplication.refreshContacts) {
				fetchContacts();
				ICallApplication.refreshContacts = false;
			}
		}
	}

	/** 发送联系人缓存队列，给予回调 */
	private void fetchContacts() {
		// Three paths: with no local cache a background task runs with ContactSendHandler; when
		// ICallApplication.contactsChanged is set it runs with ContactSendResetHandler instead;
		// otherwise the cached numbers go straight to the server.
		if (localContacts == null) {
			BackgroundTask contactLoadTask = new BackgroundTask(this,
					new ContactSendHandler(this));
			contactLoadTask.start();
		} else {
			if (ICallApplication.contactsChanged) {
				BackgroundTask contactLoadTask = new BackgroundTask(this,
						new ContactSendResetHandler(this));
				contactLoadTask.start();
			} else {
				// Joins all cached numbers with commas and no leading comma, so numbers "111" and
				// "222" give "111,222"; an empty localContacts sends an empty string.
				String contactStr = "";
				for (int i = 0; i < localContacts.size(); i++) {
					ContactBean contactBean = localContacts.get(i);
					contactStr = "".equals(contactStr) ? contactStr
							+ contactBean.getPhoneNumber() : contactStr + "," + contactBean
							.getPhoneNumber();
				}
				System.out.println("contactStr==" + contactStr);
				if (firstLoad) {
					loadingDialog = new LoadingDialog(this);
					loadingDialog.show();
				}
				// ICallApplication.phoneNumber is sent with "86" in front, and handler is passed
				// along with the request.
				ApiRequests.startGetICallAccounts(this, "86"
						+ ICallApplication.phoneNumber, contactStr, handler);
			}
		}
	}

	/**
	 * Appends the "icall" header row and then the local contacts whose numbers are in
	 * syncedContacts, grouped in indexLetters order; it adds to displayContacts rather than
	 * replacing it.
	 */
	final void buildDisplayList() {
		// The header goes on first, so the section starts with its "icall" row even when no
		// contact matches.
		displayContacts.add(new ContactBean("icall"));
		icallContacts.clear();
		for (int j = 0; j < syncedContacts.size(); j++) {
			// A local contact is added once for every syncedContacts entry that has its number, so
			// repeated numbers there give repeated rows.
			for (int k = 0; k < localContacts.size(); k++) {
				if (syncedContacts.get(j).getPhoneNumber()
						.equals(localContacts.get(k).getPhoneNumber())) {
					ContactBean contactBean = localContacts.get(k);
					// These are the same objects held in localContacts, so the relabel makes
					// ContactAdapter draw them as TYPE_ICALL_CONTENT rows, and removeAll in
					// LocalContactLoader later finds them and leaves them out of the phone group.
					contactBean.setFirstLetter("icall_content");
					contactBean.setAvatarUrl(syncedContacts.get(j).getAvatarUrl());
					icallContacts.add(contactBean);
				}
			}
		}

		try {
			// Groups by letter: each of the 27 letters in turn picks the contacts whose pinyinFull
			// equals it, ignoring case. For example, pinyinFull values "c", "a", "#" come out as
			// "#", "a", "c", and contacts with the same letter keep their order. A contact whose
			// pinyinFull is empty or matches no letter is left out.
			for (int j = 0; j < indexLetters.length; j++) {
				for (int j1 = 0; j1 < icallContacts.size(); j1++) {
					ContactBean item = icallContacts.get(j1);
					if (item.getPhoneNumber() != null && item != null
							&& !TextUtils.isEmpty(item.getPinyinFull())
							&& item.getPinyinFull().equalsIgnoreCase(indexLetters[j])) {
						displayContacts.add(item);
					}
				}
			}

		} catch (Exception e) {
			// An exception stops the grouping but keeps the rows already appended.
			e.printStackTrace();
		}
	}

	/**
	 * 初始化拨号键盘
	 */
	private void bindKeypad() {
		// key_jin and key_xin are the # and * keys; onClick inserts those characters for them.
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
		hashKeyButton = (Button) findViewById(R.id.key_jin);
		starKeyButton = (Button) findViewById(R.id.key_xin);
		deleteKeyButton = (Button) findViewById(R.id.key_delete);
		keyboardButton = (Button) findViewById(R.id.key_board);
		dialButton = (Button) findViewById(R.id.key_dial);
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
		hashKeyButton.setOnClickListener(this);
		starKeyButton.setOnClickListener(this);
		deleteKeyButton.setOnClickListener(this);
		keyboardButton.setOnClickListener(this);
		dialButton.setOnClickListener(this);
		// Every key shares onClick; only delete also reacts to a long press, through a separate
		// listener.
		deleteKeyButton
				.setOnLongClickListener(new ClearInputLongClickListener(this));
	}

	/**
	 * Appends without clearing, so calling it twice would repeat the call types; initViews calls
	 * it once.
	 */
	private void loadCallTypes() {
		String[] types = getResources().getStringArray(
				R.array.more_call_type_arrays);
		for (int i = 0; i < types.length; i++) {
			callTypes.add(types[i]);
		}
	}

	/** 初始化各控件及其事件 */
	private void initViews() {
		// 列表框
		contactListView = (ListView) findViewById(R.id.lv_contact_contacts);
		searchedContactsList = (ListView) findViewById(R.id.lv_contact_searched);
		numberSearchList = (ListView) findViewById(R.id.lv_searched);
		addContactList = (ListView) findViewById(R.id.lv_add_contact);
		contactRoot = (RelativeLayout) findViewById(R.id.rl_contact);
		// 文本框
		titleText = (TextView) findViewById(R.id.title_name);
		peopleNumberText = (TextView) findViewById(R.id.people_number);
		emptyText = (TextView) findViewById(R.id.contact_none);
		titleBar = (RelativeLayout) findViewById(R.id.app_title);
		searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
		iconLayout = (LinearLayout) findViewById(R.id.icon_layout);
		contactContainer = (FrameLayout) findViewById(R.id.contact_layout);
		addContactLayout = (FrameLayout) findViewById(R.id.add_contact_layout);
		searchEdit = (EditText) findViewById(R.id.ed_contact_search_2);
		searchEdit.addTextChangedListener(new SearchWatcher());
		dialEdit = (EditText) findViewById(R.id.dial_number);
		// With TYPE_NULL the soft keyboard does not open for this field, so the keypad buttons are
		// how digits get in; DialWatcher searches on each change.
		dialEdit.setInputType(InputType.TYPE_NULL);
		dialEdit.addTextChangedListener(new DialWatcher());
		backImage = (ImageView) findViewById(R.id.img_back);
		// 键盘
		bindKeypad();
		// 按钮
		boardUpButton = (Button) findViewById(R.id.board_up);
		searchButton = (Button) findViewById(R.id.search_contact);
		allPickButton = (Button) findViewById(R.id.all_pick);
		mutilCallButton = (Button) findViewById(R.id.btn_mutil_call);
		mutilCallButton
				.setOnClickListener(new ConfirmMembersClickListener(this));

		// The first count is selectedNumbers plus selectedContacts, so four members passed in show
		// "当前选择  4 / 30人".
		peopleNumberText.setText("当前选择  "
				+ (selectedNumbers.size() + selectedContacts.size()) + " / 30人");
		moreCallButton = (Button) findViewById(R.id.btn_more_call_2);
		// This button and mutilCallButton take the same confirm listener.
		findViewById(R.id.btn_more_call_2).setOnClickListener(
				new ConfirmMembersClickListener(this));

		loadCallTypes();
		// 呼叫方式项适配器
		CallTypeAdapter addContactAdapter = new CallTypeAdapter(this,
				callTypes);
		addContactList.setAdapter(addContactAdapter);
		addContactList.setOnItemClickListener(new AddCallTypeItemClickListener(
				this));
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("选择联系人");
		findViewById(R.id.btn_more_call_2).setVisibility(View.VISIBLE);
		// 返回
		findViewById(R.id.btn_back).setOnClickListener(
				new CloseClickListener(this));
		findViewById(R.id.search_contact).setOnClickListener(
				new AddShowSearchClickListener(this));
		boardUpButton.setOnClickListener(new AddDialModeClickListener(this));

		deleteButton = (Button) findViewById(R.id.btn_delete);
		findViewById(R.id.btn_delete).setOnClickListener(
				new AddDialClearClickListener(this));
		// 全选
		allPickButton.setOnClickListener(new AddSelectAllClickListener(this));
		searchDeleteButton = (Button) findViewById(R.id.contact_search_del_2);
		findViewById(R.id.contact_search_del_2).setOnClickListener(
				new AddSearchToggleClickListener(this));

		// addHeaderView comes before any setAdapter call, which older Android releases require.
		// With the header in place, item clicks report positions that count the header, so the
		// first contact row is position 1.
		kefuView = getLayoutInflater().inflate(R.layout.layout_kefu, null);
		callNumberList = (ListView) kefuView.findViewById(R.id.lv_call_number);
		contactListView.addHeaderView(kefuView);
		contactListView.setAdapter(null);
		contactListView.setOnItemClickListener(new MutilCallItemClickListener(
				this));
		searchedContactsList
				.setOnItemClickListener(new SelectContactClickListener(this));
	}

	/** 处理拨号键盘按钮事件 */
	@Override
	public void onClick(View v) {
		// Keys insert at the cursor rather than at the end, so a digit typed after moving the
		// cursor lands inside the number.
		int index = dialEdit.getSelectionStart();
		switch (v.getId()) {
		case R.id.key_1:
			dialEdit.getEditableText().insert(index, "1");
			break;
		case R.id.key_2:
			dialEdit.getEditableText().insert(index, "2");
			break;
		case R.id.key_3:
			dialEdit.getEditableText().insert(index, "3");
			break;
		case R.id.key_4:
			dialEdit.getEditableText().insert(index, "4");
			break;
		case R.id.key_5:
			dialEdit.getEditableText().insert(index, "5");
			break;
		case R.id.key_6:
			dialEdit.getEditableText().insert(index, "6");
			break;
		case R.id.key_7:
			dialEdit.getEditableText().insert(index, "7");
			break;
		case R.id.key_8:
			dialEdit.getEditableText().insert(index, "8");
			break;
		case R.id.key_9:
			dialEdit.getEditableText().insert(index, "9");
			break;
		case R.id.key_xin:
			dialEdit.getEditableText().insert(index, "*");
			break;
		case R.id.key_0:
			dialEdit.getEditableText().insert(index, "0");
			break;
		case R.id.key_jin:
			dialEdit.getEditableText().insert(index, "#");
			break;
		case R.id.key_delete:
			Editable editable = dialEdit.getEditableText();
			if (editable != null) {
				String currentDial = editable.toString();
				if (currentDial.length() != 0) {
					if (index > 0) {
						// Removes the one character before the cursor; with the cursor at 0
						// nothing is deleted even when text remains.
						dialEdit.getEditableText().delete(index - 1, index); // 删除光标前一位
					}
				}
			}
			break;
		case R.id.key_dial:
			addDialNumber();
			break;
		}
	}

	/** A contact already in the call (same phone number): neither a tap nor select-all takes it. */
	final boolean inCall(ContactBean contact) {
		// Compares phone numbers, not contactIds, so a different contact with the same number also
		// counts as in the call.
		for (ContactBean member : selectedContacts) {
			if (member.getPhoneNumber().equals(contact.getPhoneNumber())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 将输入的号码加到组内成员列表框
	 * */
	final void addDialNumber() {
		if (TextUtils.isEmpty(dialEdit.getText().toString())) {
			Toast.makeText(this, "号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (newNumberList.size() + checkedContacts.size()
				+ selectedContacts.size() == 30) {
			Toast.makeText(this, "人数超过上限", Toast.LENGTH_SHORT).show();
		} else {
			// A typed number is a duplicate only on an exact string match in one of the three
			// lists, so "138 0000" and "1380000" count as different.
			for (int i = 0; i < newNumberList.size(); i++) {
				if (newNumberList.get(i).getPhoneNumber()
						.equals(dialEdit.getText().toString())) {
					Toast.makeText(this, "成员已添加", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			for (int j = 0; j < selectedContacts.size(); j++) {
				if (selectedContacts.get(j).getPhoneNumber()
						.equals(dialEdit.getText().toString())) {
					Toast.makeText(this, "成员已添加", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			for (int j = 0; j < checkedContacts.size(); j++) {
				if (checkedContacts.get(j).getPhoneNumber()
						.equals(dialEdit.getText().toString())) {
					Toast.makeText(this, "成员已添加", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// A typed number becomes a bean whose name is the number itself.
			ContactBean contactBean = new ContactBean();
			contactBean.setPhoneNumber(dialEdit.getText().toString());
			contactBean.setName(dialEdit.getText().toString());
			newNumberList.add(contactBean);
			System.out.println("call_number_list ==" + newNumberList);
			// A new adapter over the whole static list is set each time, and setListViewHeight is
			// called on the list after it, since the list sits inside contactListView's header.
			AddContactAdapter adapter = new AddContactAdapter(this,
					newNumberList);
			callNumberList.setAdapter(adapter);
			ListViewUtils.setListViewHeight(callNumberList);
			callNumberList.setVisibility(View.VISIBLE);
			// The removal listener gets this call's adapter, which is replaced on the next add.
			callNumberList.setOnItemClickListener(new RemoveCallNumberClickListener(this,adapter));
			// Clearing the field fires DialWatcher with an empty string, which hides the number
			// results; the lines after switch the screen from dial mode back to the contact list.
			dialEdit.setText("");
			iconLayout.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			dialEdit.setVisibility(View.GONE);
			contactContainer.setVisibility(View.VISIBLE);
			addContactLayout.setVisibility(View.GONE);
			addContactList.setVisibility(View.GONE);
			findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_delete).setVisibility(View.GONE);
			findViewById(R.id.btn_more_call_2).setVisibility(View.VISIBLE);
			// Makes the main contact list redraw its rows against the new member set.
			contactAdapter.notifyDataSetInvalidated();
			// Same sum as the limit check: 3 checked, 1 typed and 4 passed in show "当前选择  8 /
			// 30人".
			peopleNumberText.setText("当前选择  "
					+ (checkedContacts.size() + newNumberList.size() + selectedContacts
							.size()) + " / 30人");
		}
	}

	@Override
	protected void onDestroy() {
		// Pending messages are dropped before the activity goes, so no load result is handled
		// after destroy.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void applySkin() {
		// Views are skinned only when the skin holds title_bar.png; otherwise the layout's own
		// look stays. The header_font_color value must be a colour string, as Color.parseColor
		// throws on anything else.
		if (this.getSkinFile("title_bar.png").exists()) {
			titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			iconLayout
					.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			searchLayout.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			dialEdit.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			dialButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("btn_mutil_add.png"),
					getSkinDrawable("btn_mutil_add_h.png")));
			backImage
					.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
			titleText.setTextColor(Color.parseColor(CommonUtils
					.getColorConfigValue(this, "header_font_color")));
			peopleNumberText.setTextColor(Color.parseColor(CommonUtils
					.getColorConfigValue(this, "header_font_color")));
			dialEdit.setTextColor(Color.parseColor(CommonUtils
					.getColorConfigValue(this, "header_font_color")));
			boardUpButton.setBackgroundDrawable(DrawableUtils
					.createStateDrawable(getSkinDrawable("icon_board_up.png"),
							getSkinDrawable("icon_board_up_h.png")));
			searchButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("icon_search.png"),
					getSkinDrawable("icon_search_h.png")));
			allPickButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("icon_all_pick.png"),
					getSkinDrawable("icon_all_pick_h.png")));
			mutilCallButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("icon_mutil.png"),
					getSkinDrawable("icon_mutil_h.png")));
			moreCallButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("icon_mutil.png"),
					getSkinDrawable("icon_mutil_h.png")));
			deleteButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("icon_cancel.png"),
					getSkinDrawable("icon_cancel_h.png")));
			searchDeleteButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("icon_cancel.png"),
					getSkinDrawable("icon_cancel_h.png")));

		}
	}

	/**
	 * 呼叫方式列表框数据适配器
	 */
	class CallTypeAdapter extends BaseAdapter {
		private Context context;
		private List<String> items;

		public CallTypeAdapter(Context context, List<String> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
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
			View view = null;
			String item = (String) getItem(position);
			// Builds a fresh row from calltype_listitem on every call, without reusing
			// convertView; each row shows one string from more_call_type_arrays.
			view = View.inflate(MutilCallAddActivity.this.context, R.layout.calltype_listitem, null);
			((TextView) view.findViewById(R.id.call_type)).setText(item);
			return view;
		}
	}

	/**
	 * Filters displayContacts by the search box text on each change, and swaps the main list for
	 * the results while a keyword is present.
	 */
	class SearchWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the field and trims it, so a keyword of only spaces acts like an empty box.
			String keyword = searchEdit.getText().toString().trim();
			searchResults.clear();
			if (!"".equals(keyword)) {
				for (ContactBean c : displayContacts) {
					// A row matches when its name contains the keyword ignoring case, its number
					// contains it, or its pinyinShort contains it ignoring case. So "zs" finds
					// pinyinShort "ZS", and "138" finds any number containing 138.
					if ((c.getName() != null && c.getName()
							.toLowerCase().contains(keyword.toLowerCase()))
							|| (c.getPhoneNumber() != null && c.getPhoneNumber().contains(
									keyword))
							|| (c.getName() != null && c.getName()
									.toLowerCase()
									.equalsIgnoreCase(keyword))
							|| (c.getPinyinShort() != null && c.getPinyinShort()
									.toLowerCase()
									.contains(keyword.toLowerCase())))
						searchResults.add(c);
				}

				searchedContactsList.setVisibility(View.VISIBLE);
				contactRoot.setVisibility(View.GONE);
				// A non-empty keyword sets isSearching; clearing the keyword ends it.
				searchAdapter = new ContactAdapter(searchResults);
				isSearching = true;
				searchedContactsList.setAdapter(searchAdapter);
				if (searchResults.size() > 0) {
					emptyText.setVisibility(View.GONE);
				} else {
					emptyText.setVisibility(View.VISIBLE);
				}
			} else {
				isSearching = false;
				emptyText.setVisibility(View.GONE);
				searchedContactsList.setVisibility(View.INVISIBLE);
				contactRoot.setVisibility(View.VISIBLE);
				// Back from search, the main list redraws so that any change to checkedContacts
				// made meanwhile shows on it.
				contactAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * 拨号输入时按号码搜索联系人
	 */
	class DialWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Trimmed digits from the dial field; an empty value hides the results list.
			String dial = dialEdit.getText().toString().trim();
			numberSearchResults.clear();
			if (!"".equals(dial)) {
				for (ContactBean c : displayContacts) {
					// Only rows with a non-null name are tested, and a match is any number
					// containing the digits: "138" finds "13812345678".
					if (c.getName() != null && c.getPhoneNumber().contains(dial))
						numberSearchResults.add(c);
				}

				numberSearchList.setVisibility(View.VISIBLE);
				numberSearchAdapter = new ContactAdapter(numberSearchResults);
				numberSearchList.setAdapter(numberSearchAdapter);
				// When no contact matches, the call-type list is shown in place of the results.
				if (numberSearchResults.size() > 0) {
					addContactList.setVisibility(View.GONE);
				} else {
					addContactList.setVisibility(View.VISIBLE);
				}
			} else {
				numberSearchList.setVisibility(View.INVISIBLE);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * 通讯录列表框数据适配器
	 */

	class ContactAdapter extends BaseAdapter {
		private List<ContactBean> items = null;
		/**
		 * Codes 0 and 2 are the "icall" and "phone" headers, 1 an iCall contact and 3 any other
		 * contact. getViewTypeCount returns 4, so ListView recycles a view only into a row of the
		 * same type.
		 */
		private static final int TYPE_ICALL = 0;
		private static final int TYPE_ICALL_CONTENT = 1;
		private static final int TYPE_PHONE = 2;
		private static final int TYPE_OTHER = 3;

		public ContactAdapter(List<ContactBean> items) {
			this.items = items;
			// Keeps the first index of each pinyinFull: values x, "A", "A", "B" give A→1 and B→3.
			letterPositions = new HashMap<String, Integer>();
			for (int i = 0; i < items.size(); i++) {
				String s = items.get(i).getPinyinFull();
				if (!letterPositions.containsKey(s)) {
					letterPositions.put(s, i);
				}
			}
		}

		@Override
		public int getViewTypeCount() {
			// ListView needs every getItemViewType result in 0..3, which the four constants cover.
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			// Chosen by firstLetter: "icall" gives 0, "phone" gives 2, "icall_content" gives 1,
			// and anything else, null included, gives 3.
			return (((ContactBean) this.getItem(position)).getFirstLetter() != null && ((ContactBean) this
					.getItem(position)).getFirstLetter().equals("icall")) ? TYPE_ICALL
					: (((ContactBean) this.getItem(position)).getFirstLetter() != null && ((ContactBean) this
							.getItem(position)).getFirstLetter().equals("phone")) ? TYPE_PHONE
							: (((ContactBean) this.getItem(position)).getFirstLetter() != null && ((ContactBean) this
									.getItem(position)).getFirstLetter().equals(
									"icall_content")) ? TYPE_ICALL_CONTENT : TYPE_OTHER;
		}

		@Override
		public int getCount() {
			return items.size();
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
			View view = convertView;

			// Holders are made only for fresh views; because recycling keeps to one type, a reused
			// content row carries the holder class the bind step below casts to.
			if (convertView == null) {
				if (getItemViewType(position) == TYPE_ICALL) {
					view = LayoutInflater.from(context).inflate(
							R.layout.contact_province_item, null);
				} else if (TYPE_PHONE == getItemViewType(position)) {
					view = LayoutInflater.from(context).inflate(
							R.layout.contact_province_item, null);
				} else if (TYPE_ICALL_CONTENT == getItemViewType(position)) {
					ContentViewHolder holder = new ContentViewHolder();
					view = View.inflate(context,
							R.layout.contact_lv_item_contact_yy, null);
					holder.avatar = (CircularImage) view
							.findViewById(R.id.iv_contact_icon);
					holder.nameText = (TextView) view
							.findViewById(R.id.tv_contact_name);
					holder.hookImage = (ImageView) view
							.findViewById(R.id.img_hook);
					holder.container = (LinearLayout) view
							.findViewById(R.id.ll_contact);
					holder.addedText = (TextView) view
							.findViewById(R.id.tv_added);
					view.setTag(holder);
				} else {
					ContactViewHolder holder = new ContactViewHolder();
					view = View.inflate(context,
							R.layout.contact_lv_item_contact_yy, null);
					holder.avatar = (CircularImage) view
							.findViewById(R.id.iv_contact_icon);
					holder.nameText = (TextView) view
							.findViewById(R.id.tv_contact_name);
					holder.hookImage = (ImageView) view
							.findViewById(R.id.img_hook);
					holder.container = (LinearLayout) view
							.findViewById(R.id.ll_contact);
					holder.addedText = (TextView) view
							.findViewById(R.id.tv_added);
					view.setTag(holder);
				}

			}
			ContactBean contactBean = (ContactBean) getItem(position);

			// Header rows only get a fixed title in person_name.
			if (getItemViewType(position) == TYPE_ICALL) {
				((TextView) view.findViewById(R.id.person_name)).setText("呼我用户");
			} else if (TYPE_PHONE == getItemViewType(position)) {
				((TextView) view.findViewById(R.id.person_name))
						.setText("手机联系人");
			} else {
				if (TYPE_ICALL_CONTENT == getItemViewType(position)) {
					ContentViewHolder holder = (ContentViewHolder) view
							.getTag();
					holder.nameText.setText(contactBean.getName());
					// Hook, label and background are reset first because a recycled view still
					// shows the previous row's state.
					holder.hookImage.setVisibility(View.GONE);
					holder.addedText.setVisibility(View.GONE);
					holder.container.setBackgroundColor(
							Color.parseColor("#FFFFFF"));
					// Matching here is by contactId, unlike the phone-number checks in inCall and
					// addDialNumber.
					for (int j = 0; j < selectedContacts.size(); j++) {
						if (contactBean.getContactId().equals(
								selectedContacts.get(j).getContactId())) {
							holder.addedText.setVisibility(View.VISIBLE);
						}
					}
					if (isSearching) {
						for (int i = 0; i < checkedContacts.size(); i++) {
							if (contactBean.getContactId().equals(
									checkedContacts.get(i).getContactId())) {
								holder.container.setBackgroundColor(
										Color.parseColor("#E6E6E6"));
								holder.hookImage.setVisibility(View.VISIBLE);
							}
						}

					} else {
						for (int i = 0; i < checkedContacts.size(); i++) {
							if (contactBean.getContactId().equals(
									checkedContacts.get(i).getContactId())) {
								holder.container.setBackgroundColor(
										Color.parseColor("#E6E6E6"));
								holder.hookImage.setVisibility(View.VISIBLE);
							}
						}
					}
					// The avatar path is the image base plus avatarUrl, which buildDisplayList
					// copied from syncedContacts.
					CommonUtils.displayHeadPic(
							holder.avatar,
							ServerApi.serverUrl(context, "http://images.example/avatar/"
									+ contactBean.getAvatarUrl()));
				} else {
					ContactViewHolder holder = (ContactViewHolder) view
							.getTag();
					// Plain contacts get the same marks as iCall rows, but no avatar is loaded for
					// them.
					holder.nameText.setText(contactBean.getName());
					holder.hookImage.setVisibility(View.GONE);
					holder.addedText.setVisibility(View.GONE);
					holder.container.setBackgroundColor(
							Color.parseColor("#FFFFFF"));
					for (int j = 0; j < selectedContacts.size(); j++) {
						if (contactBean.getContactId().equals(
								selectedContacts.get(j).getContactId())) {
							holder.addedText.setVisibility(View.VISIBLE);
						}
					}
					if (isSearching) {
						for (int i = 0; i < checkedContacts.size(); i++) {
							if (contactBean.getContactId().equals(
									checkedContacts.get(i).getContactId())) {
								holder.container.setBackgroundColor(
										Color.parseColor("#E6E6E6"));
								holder.hookImage.setVisibility(View.VISIBLE);
							}
						}

					} else {
						for (int i = 0; i < checkedContacts.size(); i++) {
							if (contactBean.getContactId().equals(
									checkedContacts.get(i).getContactId())) {
								holder.container.setBackgroundColor(
										Color.parseColor("#E6E6E6"));
								holder.hookImage.setVisibility(View.VISIBLE);
							}
						}
					}

				}
			}
			return view;
		}

		/**
		 * Swaps the list without notifying or rebuilding letterPositions; the caller must refresh,
		 * as onCreate does by setting the adapter right after.
		 */
		public void setItems(List<ContactBean> items) {
			this.items = items;
		}

		/**
		 * Both holder classes have the same fields; keeping them as separate types gives each row
		 * type its own tag class.
		 */
		class ContentViewHolder {
			CircularImage avatar;
			TextView nameText;
			ImageView hookImage;
			LinearLayout container;
			TextView addedText;
		}

		class ContactViewHolder {
			CircularImage avatar;
			TextView nameText;
			ImageView hookImage;
			LinearLayout container;
			TextView addedText;
		}
	}

	/**
	 * Shown over the search area when a keyword finds nothing.
	 */
	TextView emptyText;
	/**
	 * Built with the activity; fetchContacts passes it to the server request, and onDestroy clears
	 * its queue.
	 */
	Handler handler = new ContactLoadHandler(this);

	/**
	 * Runs off the UI thread, polling every 500 ms until localContacts is set, then builds the
	 * "phone" header and the remaining local contacts once; message 2 carries them and appends
	 * them to displayContacts on the UI thread, where the list view and the search read it.
	 */
	class LocalContactLoader implements Runnable {

		@Override
		public void run() {
			// 等待本地联系人加载完成后追加手机联系人分组
			while (true) {
				// Re-reads the activity field on each pass, since it stays null until a load sets
				// it.
				List<ContactBean> localContacts = MutilCallAddActivity.this.localContacts;

				if (localContacts != null) {
					final List<ContactBean> phone = new ArrayList<ContactBean>();
					phone.clear();
					phone.addAll(localContacts);
					// Drops the contacts that buildDisplayList placed in the iCall section,
					// leaving those for the phone section.
					phone.removeAll(icallContacts);
					final List<ContactBean> phoneRows = new ArrayList<ContactBean>();
					// The phone header leads the rows, grouped by the same 27 letters as
					// buildDisplayList.
					phoneRows.add(new ContactBean("phone"));
					try {
						for (int j = 0; j < indexLetters.length; j++) {
							for (int j1 = 0; j1 < phone.size(); j1++) {
								ContactBean item = phone.get(j1);
								if (item.getPhoneNumber() != null && item != null
										&& !TextUtils.isEmpty(item.getPinyinFull()) &&
										item.getPinyinFull().equalsIgnoreCase(
												indexLetters[j])) {
									phoneRows.add(item);
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					// From here on cachedContacts and displayContacts are one list object.
					cachedContacts = displayContacts;
					// Message 2 carries phoneRows as its object, and the break ends the loop, so
					// this runs once.
					handler.obtainMessage(2, phoneRows).sendToTarget();
					break;
				}

				try {
					// Polls every 500 ms; an interrupt is ignored and polling carries on.
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
		}
	}

}
