/*
 * Lists the phone's contacts in two sections, those whose number belongs to a registered app
 * account and the rest, and filters them by typed text. onCreate reads two cached lists, may show
 * the saved display list at once through message 2, then sends all local numbers to the server.
 * ContactMessageHandler handles the reply: it calls buildContactList for the registered section
 * and starts ContactSyncRunnable, whose rows come back as message 2 and are appended. contactList
 * is the one display list shared by the adapter, the search watcher and those handlers. Each
 * bean's firstLetter field decides its row kind in ContactAdapter.
 */
package com.lorvario.icall.contact;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.BaseActivity;
import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.utils.BackgroundTask;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.ContactCache;
import com.lorvario.icall.view.dialog.ContactCallDialog;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.widget.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Section order for both lists. A contact is listed only when its getPinyinFull() equals one
	 * of these strings ignoring case, and rows come out grouped in this order, "#" first.
	 */
	private String[] indexLetters = { "#", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };
	
	TextView emptyView; //无搜索结果显示
	TextView titleView; //标题文本
	EditText searchEdit; //搜索框
	
	ListView contactListView;//联系人列表
	/**
	 * The display list bound to contactAdapter. onCreate may swap in the cached list before the
	 * adapter exists. After that the same instance is cleared and appended to in place, so the
	 * adapter sees changes after notifyDataSetChanged.
	 */
	List<ContactBean> contactList = new ArrayList<ContactBean>();
	
	/**
	 * Reused for every keystroke: SearchTextWatcher clears it, refills it and wraps it in a new
	 * ContactAdapter.
	 */
	private List<ContactBean> searchResults = new ArrayList<ContactBean>();  //搜索结果列表
	private List<ContactBean> cachedContacts = null; //本地缓存联系人列表
	
	ContactAdapter contactAdapter;
	private RelativeLayout contactLayout;  //联系人通讯录的布局
	private ListView searchListView; //搜索结果列表
	
	/**
	 * Filled from the account reply with number and avatar name only, then stripped of repeated
	 * numbers before buildContactList reads it.
	 */
	List<ContactBean> registeredContacts = new ArrayList<ContactBean>(); //注册用户联系人
	/**
	 * Local contact beans whose number matched a registered one. ContactSyncRunnable removes these
	 * from the local list to get the plain phone rows.
	 */
	private List<ContactBean> matchedContacts = new ArrayList<ContactBean>();
	

	/**
	 * Null until read from "contact.out". buildContactList needs it set, and ContactSyncRunnable
	 * polls it from its own thread.
	 */
	List<ContactBean> localContacts = null; //获取到的本地所有联系人
	Context context;
	
	/**
	 * Row types returned by getItemViewType. Together with the adapter's VIEW_TYPE_OTHER (3) they
	 * make the four types that getViewTypeCount reports.
	 */
	public final static int TYPE_HEADER = 0;
	public final static int TYPE_CONTACT = 1;
	public final static int TYPE_PHONE_HEADER = 2;
	
	/**
	 * Number of the contact whose invite button was tapped last; the invitation reply addresses
	 * the SMS to it.
	 */
	String selectedPhone;
	private View headerView;
	
	/**
	 * Replaced on every request and dismissed by ContactMessageHandler when a reply arrives.
	 */
	LoadingDialog loadingDialog;
	Handler handler = new ContactMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_contact);
		context = this;

		// "contact2.out" holds the last built display list, written when message 2 adds
		// ContactSyncRunnable's rows.
		// "contact.out" holds the local phone contacts. localContacts may be null, in which case
		// queryRegisteredContacts loads it in the background.
		cachedContacts = ContactCache.loadContacts(this, "contact2.out");
		localContacts = ContactCache.loadContacts(this, "contact.out");

		initViews();
		// A pending refresh skips showing the cached list. The adapter is then first attached by
		// the message 2 that follows the server reply.
		if(ICallApplication.needContactRefresh){
			ICallApplication.needContactRefresh = false;
			queryRegisteredContacts();
		}else{
			// The cached list, once one was saved, is shown at once through message 2 and replaced
			// in place when the query reply arrives.
			if(cachedContacts != null){
				contactList = cachedContacts;
			}
			handler.sendEmptyMessage(2);
			queryRegisteredContacts();
		}
	}
	

	// 查询注册过本应用的联系人
	final void queryRegisteredContacts(){
		// Joins the phone number of every local contact into one comma-separated string. For example "111", "222", "333" becomes
		// "111,222,333", with no leading comma.
		if(localContacts != null){
			int len = localContacts.size();
			String compareNumber = "";
			for (int i = 0; i < len; i++) {
				ContactBean b =localContacts.get(i);
				compareNumber = "".equals(compareNumber) 
						? compareNumber + b.getPhoneNumber() 
						: compareNumber + "," + b.getPhoneNumber();
			}

			loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
			// Our own number is sent with "86" in front. The reply comes back on handler as
			// MSG_GET_ICALL_ACCOUNTS, which also dismisses this dialog.
			ApiRequests.startGetICallAccounts(this, "86" + ICallApplication.phoneNumber, compareNumber, handler);
		}else{
			// No local contacts are cached yet. LoadContactsHandler, handed to BackgroundTask,
			// reads "contact.out" and sends the same query when it gets a message.
			new BackgroundTask(this, new LoadContactsHandler(this)).start();
		}
	}

	/**
	 * 把已注册的联系人与手机联系人比较，按字母顺序加入icall用户的联系人
	 */
	final void buildContactList(){
		// Appends without clearing; ContactMessageHandler clears contactList right before calling
		// this. localContacts must be non-null here.
		contactList.add(new ContactBean("icall"));  //添加Icall联系人标题对象
		
		matchedContacts.clear();
		int registeredCount = registeredContacts.size();
		int localCount = localContacts.size();
		// 将两个list联系到一起并获取其中的ICALL用户
		for(int i = 0; i < registeredCount; i++){
			for(int j = 0; j < localCount; j++){
				if(registeredContacts.get(i).getPhoneNumber().equals(localContacts.get(j).getPhoneNumber())){
					//如果匹配，就把注册用户的头像贴到手机联系人上
					// The instance from localContacts itself is marked, not a copy.
					// "icall_content" makes the adapter draw it as a registered contact, and
					// avatarUrl carries the registered user's head image name.
					ContactBean c = localContacts.get(j);
					c.setFirstLetter("icall_content");
					c.setAvatarUrl(registeredContacts.get(i).getAvatarUrl());
					matchedContacts.add(c);
				}
			}
		}
		
		try{
			//遍历数组中的每一个字母
			int len = indexLetters.length;
			int contactLen = matchedContacts.size();
			for (int i = 0; i < len; i++) {
				for (int j = 0; j < contactLen; j++) {
					ContactBean bean = matchedContacts.get(j);
					if (bean.getPhoneNumber() != null && bean != null && 
							!TextUtils.isEmpty(bean.getPinyinFull()) && 
							bean.getPinyinFull().equalsIgnoreCase(indexLetters[i])) {
						
						contactList.add(bean);
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private void initViews(){
		titleView=(TextView)findViewById(R.id.title_name);
		titleView.setText("联系人");
		titleView.setVisibility(View.VISIBLE);
		
		searchEdit =(EditText) findViewById(R.id.ed_contact_search);
		//搜索输入框添加文字改变事件监听器
		searchEdit.addTextChangedListener(new SearchTextWatcher());
		
		contactListView=(ListView)findViewById(R.id.lv_contact_contacts);
		searchListView = (ListView)findViewById(R.id.lv_contact_searched);
		searchListView.setOnItemClickListener(new NoOpItemClickListener(this));
		contactLayout = (RelativeLayout)findViewById(R.id.rl_contact);
		
		//搜索结果为空
		emptyView = (TextView)findViewById(R.id.contact_none);
		findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_add_contact).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_add_contact).setOnClickListener(new AddContactClickListener(this));
		findViewById(R.id.btn_search).setOnClickListener(new SearchModeListener(this));
		findViewById(R.id.contact_search_del).setOnClickListener(new ClearSearchListener(this));

		// Added before any adapter is set, so this header sits at position 0 ahead of the
		// adapter's rows, and the position printed by onItemClick counts it.
		headerView = getLayoutInflater().inflate(R.layout.layout_kefu, null);
		headerView.findViewById(R.id.ll_kefu).setVisibility(View.VISIBLE);
		contactListView.addHeaderView(headerView);
		
		// No adapter until message 2 builds ContactAdapter over contactList.
		contactListView.setAdapter(null);
		contactListView.setOnItemClickListener(this);
	}

	/**
	 * Binds straight to the list it is given, without copying, so callers change that list and
	 * then call notifyDataSetChanged.
	 */
	class ContactAdapter extends BaseAdapter{
		
		private static final int VIEW_TYPE_OTHER = 3;
		
		private List<ContactBean> items = null;

		
		@Override
		public int getViewTypeCount(){
			
			return 4;
		}
		
		public ContactAdapter(List<ContactBean> contactList) {
			items = contactList;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A view is inflated only when none is recycled. ListView recycles by getItemViewType, so
		 * a reused view already has the layout and holder for its type. Header rows carry no
		 * holder, so holder stays null in their branches.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				if (getItemViewType(position) == TYPE_HEADER) {
					convertView = LayoutInflater.from(context).inflate(R.layout.contact_province_item, null);
					
				} else if(TYPE_PHONE_HEADER == getItemViewType(position)){
					convertView = LayoutInflater.from(context).inflate(R.layout.contact_province_item, null);
					
				}else if(TYPE_CONTACT == getItemViewType(position)){
					// Registered-user rows have no invite button; only rows of type
					// VIEW_TYPE_OTHER, below, hold inviteButton.
					convertView = LayoutInflater.from(context).inflate(R.layout.contact_lv_item_yy2, null);
					
					ViewHolder holder = new ViewHolder();
					holder.icon = (CircularImage) convertView.findViewById(R.id.iv_contact_icon);
					holder.nameView = (TextView) convertView.findViewById(R.id.tv_contact_name);
					holder.icallLayout = (LinearLayout) convertView.findViewById(R.id.ll_icall);
					holder.phoneLayout = (LinearLayout) convertView.findViewById(R.id.ll_phone);
					convertView.setTag(holder);
				}else{
					convertView = LayoutInflater.from(context).inflate(R.layout.contact_lv_item_yy2, null);
					ViewHolder holder = new ViewHolder();
					holder.icon = (CircularImage) convertView.findViewById(R.id.iv_contact_icon);
					holder.nameView = (TextView) convertView.findViewById(R.id.tv_contact_name);
					holder.inviteButton = (Button) convertView.findViewById(R.id.btn_add_invite);
					holder.icallLayout = (LinearLayout) convertView.findViewById(R.id.ll_icall);
					holder.phoneLayout = (LinearLayout) convertView.findViewById(R.id.ll_phone);
					convertView.setTag(holder);
				}
			}
			final ContactBean item =  (ContactBean)getItem(position);
			
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if(getItemViewType(position) == TYPE_HEADER){
				TextView name = (TextView)convertView.findViewById(R.id.person_name);
				name.setText("呼我用户");
			}else if(TYPE_PHONE_HEADER == getItemViewType(position)){
				TextView name = (TextView)convertView.findViewById(R.id.person_name);
				name.setText("手机联系人");
			}else if(TYPE_CONTACT == getItemViewType(position)){
				holder.nameView.setText(item.getName());
				holder.icallLayout.setVisibility(View.VISIBLE);
				holder.phoneLayout.setVisibility(View.GONE);
				
				// The icon tag is set only for an avatar name over 10 characters. The default
				// picture is always set, and the remote one is loaded only when the tag equals
				// this item's avatar. So a name like "a.png" keeps the default, and a recycled
				// icon whose tag is from an earlier row does not load that row's picture.
				if (item.getAvatarUrl() != null && item.getAvatarUrl().length() > 10) {
					holder.icon.setTag(item.getAvatarUrl());
				}
				holder.icon.setImageResource(R.drawable.headpic_call);
				if (holder.icon.getTag() != null && holder.icon.getTag().equals(item.getAvatarUrl())) {
					CommonUtils.displayHeadPic(holder.icon, ServerApi.serverUrl(context, "http://avatars.example/icall/" + item.getAvatarUrl()));
				}
				
				// Listeners are set on each bind so a recycled row calls the number of the contact
				// now shown.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new ContactCallDialog(ContactActivity.this, item.getPhoneNumber()).show();
					}
				});
				
			}else{
				holder.nameView.setText(item.getName());
				holder.phoneLayout.setVisibility(View.VISIBLE);
				holder.icallLayout.setVisibility(View.GONE);
				// The number is kept in selectedPhone. The MSG_GET_INVIT_MSG reply then opens an SMS
				// composer addressed to it.
				holder.inviteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedPhone = item.getPhoneNumber();
						loadingDialog = new LoadingDialog(ContactActivity.this);
						loadingDialog.show();
						ApiRequests.startGetInvitMsg(ContactActivity.this, "86" + ICallApplication.phoneNumber, handler);
					}
				});
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new ContactCallDialog(ContactActivity.this, item.getPhoneNumber()).show();
					}
				});
			}
			return convertView;
		}

		@Override
		public int getItemViewType(int position)
		{
			ContactBean bean = ((ContactBean) getItem(position));
		    // VIEW_TYPE_OTHER covers every untagged phone contact.
		    if (bean.getFirstLetter() != null && bean.getFirstLetter().equals("icall")) {
		      return TYPE_HEADER;
		    }else if (bean.getFirstLetter() != null && bean.getFirstLetter().equals("phone")) {
		    	return TYPE_PHONE_HEADER;
		    }else if(bean.getFirstLetter() != null && bean.getFirstLetter().equals("icall_content")){
		    	return TYPE_CONTACT;
		    }else{
		    	
		        return VIEW_TYPE_OTHER;
		    }
		}
		  
		/**
		 * Replaces the list without notifying; if the adapter is already attached, the caller must
		 * call notifyDataSetChanged afterwards.
		 */
		public void setData(List<ContactBean> list) {
			items = list;
		}
		
		class ViewHolder{
			CircularImage icon;
			TextView nameView;
			LinearLayout icallLayout;
			LinearLayout phoneLayout;
			Button inviteButton;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops the messages and callbacks already queued on handler before the activity goes
		// away.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("Contact onresume");
		// The flag is cleared by ContactChangeHandler after it reloads the contacts and queries
		// again, not here.
		if(ICallApplication.contactsChanged){
			System.out.println("ICallApplication.contactsChanged");
			//通讯录 刷新
			new BackgroundTask(this, new ContactChangeHandler(this)).start();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Only logs the position; calling and inviting are wired in ContactAdapter.getView.
		System.out.println("position=="+position);
	}
	
	/**
	 * Runs on a new thread after each account reply. It waits in 500 ms steps for localContacts,
	 * then builds the section of phone contacts that matched no account and posts it as message 2,
	 * so this thread never changes contactList itself.
	 */
	class ContactSyncRunnable implements Runnable{
		@Override
		public void run() {
			// 循环等待，直到本地联系人加载完成为止
			
			while(true){
				// Read once into a local so the null test and the copy use the same list even if
				// the field is reassigned meanwhile.
				List<ContactBean> loadedContacts = localContacts;
				if(loadedContacts != null){
					List<ContactBean> unmatchedContacts = new ArrayList<ContactBean>();
					unmatchedContacts.clear();
					unmatchedContacts.addAll(loadedContacts);
					// Leaves the local contacts that buildContactList did not match.
					unmatchedContacts.removeAll(matchedContacts);
					
					// The "phone" rows are built here and carried by message 2, which appends them to
					// contactList on the UI thread, where the adapters and the search read it.
					List<ContactBean> phoneRows = new ArrayList<ContactBean>();
					phoneRows.add(new ContactBean("phone"));  //添加手机联系人标题对象
					
					try {
						int len = indexLetters.length;
						// Same grouping as buildContactList: each indexLetters entry in turn, then
						// the contacts whose full pinyin equals it.
						int contactLen = unmatchedContacts.size();
						for (int i = 0; i < len; i++) {
							for (int j = 0; j < contactLen; j++) {
								ContactBean bean = unmatchedContacts.get(j);
								if (bean.getPhoneNumber() != null && bean != null && 
										!TextUtils.isEmpty(bean.getPinyinFull()) && 
										bean.getPinyinFull().equalsIgnoreCase(indexLetters[i])) {
									
									phoneRows.add(bean);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// A non-null obj makes message 2 append these rows and save the whole list to
					// "contact2.out".
					handler.obtainMessage(2, phoneRows).sendToTarget();
					
					break;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
			
		}
	}

	/**
	 * Filters on every text change. The rows come from contactList, so header beans are tested
	 * too.
	 */
	class SearchTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// 获取搜索框当前输入的内容，并把通讯录里面所有的数据依次
			// 和这些内容比较，把包括的数据放入另一集合中
			// 然后根据这个集合的数据来显示
			String name = searchEdit.getText().toString().trim();
			searchResults.clear();
			if(!"".equals(name)){
				// 本地搜索：
				for(ContactBean cb :contactList){
					// Name and short pinyin match as substrings ignoring case, and the number as a
					// raw substring: "zs" finds a short pinyin "ZS", and "138" finds any number
					// containing 138.
					if((cb.getName() != null && cb.getName().toLowerCase().contains(name.toLowerCase()))
							|| (cb.getPhoneNumber() != null && cb.getPhoneNumber().contains(name))
							|| (cb.getName() != null && cb.getName().toLowerCase().equalsIgnoreCase(name))
							|| (cb.getPinyinShort() != null && cb.getPinyinShort().toLowerCase().contains(name.toLowerCase()))){
						
						searchResults.add(cb);
					}
				}
				searchListView.setVisibility(View.VISIBLE);
				contactLayout.setVisibility(View.GONE);
				// A new adapter per keystroke over the same searchResults list, so rows follow the
				// latest filter.
				searchListView.setAdapter(new ContactAdapter(searchResults));
				if(searchResults.size() > 0){
					emptyView.setVisibility(View.GONE);
				}else{
					emptyView.setVisibility(View.VISIBLE);
				}
			}else{
				// 关闭搜索
				emptyView.setVisibility(View.GONE);
				// Clearing the text, as ClearSearchListener does, lands here and brings the full
				// list back.
				searchListView.setVisibility(View.INVISIBLE);
				contactLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {}
	}
}
