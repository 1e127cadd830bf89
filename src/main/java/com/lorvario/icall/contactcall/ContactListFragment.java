/*
 * Shows the device's contacts in two sections, registered users and plain phone contacts, under a
 * customer-service header row, with a search filter that swaps in a separate result list. Loading
 * runs in stages: uploadContacts sends the numbers read from "contact.out" to the server,
 * ContactMessageHandler parses the reply into serverContacts and calls mergeContacts to build the
 * registered section, then ContactSyncTask builds the phone section on a worker thread and hands
 * it back as message 2, where it is appended and saved as "contact2.out". A saved "contact2.out"
 * list is shown at once on creation and is refreshed only when the application flag asks for it.
 * The list fields are package-visible because the handler and listener classes here read and write
 * them directly.
 */
package com.lorvario.icall.contactcall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.utils.BackgroundTask;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.ContactCache;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinFragment;
import com.lorvario.icall.view.widget.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人
 */
public class ContactListFragment extends SkinFragment implements
		AdapterView.OnItemClickListener  {
	public static final int TYPE_ICALL = 0;
	public static final int TYPE_PHONE = 1;
	public static final int TYPE_INVITE = 2;
	/**
	 * Read when the account-state reply starts an outgoing call, where "86" or "886" is put in
	 * front of it.
	 */
	String phoneNumber;
	private View rootView;
	/**
	 * Null until the first list is ready; it is created from the cached list in initViews or, when
	 * there is no cache, by the message 2 branch of the handler.
	 */
	ContactAdapter contactAdapter;
	private ListView searchResultList;
	TextView contactNoneText;
	private RelativeLayout contactLayout;
	Context context;
	TextView titleText;
	EditText searchEdit; 
	/**
	 * Index order for the sorted sections: mergeContacts and ContactSyncTask add contacts letter
	 * by letter in this order, so "#" entries come first and a contact whose getPinyinFull() matches none of
	 * these letters is never listed.
	 */
	private String[] indexLetters = new String[] { "#", "A", "B", "C", "D",
			"E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private RelativeLayout titleBar;
	private View kefuHeaderView;
	String smsNumber;
	
	/**
	 * Backing list of the main adapter; it is cleared, refilled and saved on the main thread, so
	 * its order is header "icall", matched users, header "phone", then the other phone contacts.
	 */
	List<ContactBean> contacts = new ArrayList<ContactBean>();
	/**
	 * The same list object is reused for every search: it is cleared and refilled on each
	 * keystroke.
	 */
	private List<ContactBean> searchResults = new ArrayList<ContactBean>();
	/**
	 * List read from "contact2.out" at start; null when nothing was saved, which makes initViews
	 * start a full server round and lets an unreadable server reply still build the phone section.
	 */
	List<ContactBean> cachedContacts = null ;
	
	ListView contactList = null ;
	/**
	 * Shared by the account upload and the invite request; each reply branch dismisses whichever
	 * dialog is stored here at that moment.
	 */
	LoadingDialog  loadingDialog ;
	     
	/**
	 * Registered users parsed from the server reply, with repeated numbers removed, and read by
	 * mergeContacts.
	 */
	List<ContactBean> serverContacts = new ArrayList<ContactBean>();
	/**
	 * Local beans that matched a server number; ContactSyncTask removes them from the phone
	 * section, so this list must be filled before that task starts.
	 */
	private List<ContactBean> icallContacts = new ArrayList<ContactBean>();
	
	private Button searchButton;
	private Button addContactButton;
	private Button searchDeleteButton;
	
	/**
	 * Contacts read from "contact.out"; while null, uploadContacts takes the BackgroundTask path
	 * and ContactSyncTask waits in its polling loop.
	 */
	List<ContactBean> localContacts = null ;
	
	/**
	 * True until a cached list has been shown; while true, each upload shows a loading dialog.
	 */
	boolean initialLoad = true ;
	
	/**
	 * Receives the server replies and message 2 from ContactSyncTask on the main thread; onDestroy
	 * empties its queue.
	 */
	Handler handler = new ContactMessageHandler(this);
	
	
	private ImageView kefuImage;
	private TextView kefuText;
	private LinearLayout kefuLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The inflated view is kept in a field, so initViews and its list setup run once even when
		// the fragment's view is created again.
		if (rootView == null) {
			System.out.println("onCreateView");
			rootView = inflater.inflate(R.layout.fragment_contact, null);
			this.initViews(rootView);
		}
		
		// A kept root can still be attached to its former container, and a view may have only one
		// parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent!=null){
			System.out.println("parent");
			parent.removeView(rootView);
		}

		return rootView;

	}
 
	

	private void initViews(View view) {
		context = this.getActivity()  ;
		
		// Both saved lists are loaded before the views are built, because the cached list decides
		// further down whether a server round starts at once.
		cachedContacts = ContactCache.loadContacts(getActivity(), "contact2.out");
		
		localContacts = ContactCache.loadContacts(getActivity(), "contact.out") ;
		
		titleText = (TextView)view.findViewById(R.id.title_name) ;
		titleText.setText("联系人");
		titleText.setVisibility(View.VISIBLE);
		
		searchEdit = (EditText) view.findViewById(R.id.ed_contact_search) ;
		searchEdit.addTextChangedListener(new SearchTextWatcher());
		
		contactList = (ListView)view.findViewById(R.id.lv_contact_contacts) ;
		searchResultList = (ListView)view.findViewById(R.id.lv_contact_searched) ;
		searchResultList.setOnItemClickListener(new ContactItemClickListener(this));
		contactLayout = (RelativeLayout) view.findViewById(R.id.rl_contact) ;
		contactNoneText = (TextView) view.findViewById(R.id.contact_none) ;
		
		titleBar = (RelativeLayout)view.findViewById(R.id.app_title) ;
		searchButton = (Button)view.findViewById(R.id.btn_search) ;
		addContactButton = (Button)view.findViewById(R.id.btn_add_contact) ;
		searchDeleteButton = (Button)view.findViewById(R.id.contact_search_del) ;
		
		
		view.findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
    	view.findViewById(R.id.btn_add_contact).setVisibility(View.VISIBLE);
		view.findViewById(R.id.btn_add_contact).setOnClickListener(new AddContactListener(this));
		view.findViewById(R.id.btn_search).setOnClickListener(new SearchButtonListener(this,view));
		view.findViewById(R.id.contact_search_del).setOnClickListener(new SearchCloseListener(this,view));
		kefuHeaderView = getActivity().getLayoutInflater().inflate(R.layout.layout_kefu, null) ;
		kefuImage = (ImageView)kefuHeaderView.findViewById(R.id.img_kefu);
		kefuText = (TextView)kefuHeaderView.findViewById(R.id.tv_kefu) ;
		kefuLayout = (LinearLayout)kefuHeaderView.findViewById(R.id.ll_kefu);
		kefuLayout.setVisibility(View.VISIBLE);
		kefuLayout.setOnClickListener(new KefuClickListener(this));
		// The customer-service row is a list header, so it takes position 0 of contactList ahead
		// of the adapter's rows.
		contactList.addHeaderView(kefuHeaderView) ;
		contactList.setAdapter(null);
		contactList.setOnItemClickListener(this);
		
		// With no cached list, the full server round starts now; otherwise the saved list is shown
		// first and a round runs only when needContactRefresh is set.
		if(cachedContacts == null){
			initialLoad = true ;
			uploadContacts();
			
		}else{
			
		    contacts = cachedContacts ;	
			
	
			if(contactAdapter == null){
				 contactAdapter = new ContactAdapter(contacts);
				
				contactAdapter.setContacts(contacts);
				contactList.setAdapter(contactAdapter);
				
			}else{
				contactAdapter.notifyDataSetChanged();	
			}
		    
			initialLoad = false ;	
			
			
			// The flag is cleared right after the request is started, so one flag setting causes
			// one refresh.
			if(ICallApplication.needContactRefresh){
				uploadContacts(); 
				ICallApplication.needContactRefresh = false ;
			}
			
		
		}

		
	}

	
	/**
	 * Sends every local number to the server, joined with commas, for example "138...,139...", to
	 * learn which ones are registered; the reply reaches handler as MSG_GET_ICALL_ACCOUNTS.
	 */
	final void uploadContacts() {
		// With three local contacts the loop builds "a,b,c": the first number goes in without a
		// comma, each later one after a comma.
		if(localContacts != null){
			int count = localContacts.size();
			String numbers = "";
			for (int j = 0; j < count; j++) {
				ContactBean contact = localContacts.get(j);
				numbers = "".equals(numbers) ? numbers + contact.getPhoneNumber()
						: numbers + ","
								+ contact.getPhoneNumber();
			}
			
			// The dialog appears only while no cached list has been shown; refreshes of a shown
			// list run without it.
			if (initialLoad) {
				loadingDialog = new LoadingDialog(getActivity());
				loadingDialog.show() ;
			}
			
			// "86" is put only in front of the user's own number; contact numbers go out as
			// stored.
			ApiRequests.startGetICallAccounts(getActivity(),  "86" + ICallApplication.phoneNumber, numbers,
					handler);
			
		}else{
			// With no local list yet, the request is left to ContactSyncHandler, given to a
			// BackgroundTask, which reads "contact.out" again before sending the same request.
			new BackgroundTask(getActivity(),new ContactSyncHandler(this)).start();
		}
		
		
	}
	
	
	 
	
	/**
	 * Switches between the full list and the result list as the search text changes.
	 */
	class SearchTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// Filters on every keystroke over the full list, including header beans, matching on
			// name (ignoring case), number or getPinyinShort(); headers whose fields are null never match.
			String filterString = searchEdit.getText().toString().trim() ;
			
			searchResults.clear() ;
			
			// Blank text, spaces included since the string is trimmed, hides the result list and
			// shows the full list again.
			if(!"".equals(filterString)){
				for(ContactBean contactBean : contacts){
					if(
						(contactBean.getName()!=null && contactBean.getName().toLowerCase().contains(filterString.toLowerCase()) )
					||  (contactBean.getPhoneNumber()!=null && contactBean.getPhoneNumber().contains(filterString) ) 
					||  (contactBean.getName()!=null && contactBean.getName().toLowerCase().equalsIgnoreCase(filterString))  
					||  (contactBean.getPinyinShort()!=null && contactBean.getPinyinShort().toLowerCase().contains(filterString.toLowerCase()) )
					){
						searchResults.add(contactBean) ;
					}
				}
				searchResultList.setVisibility(View.VISIBLE);
				contactLayout.setVisibility(View.GONE);
				// A new adapter is set on each keystroke, always over the same searchResults
				// object refilled above.
				searchResultList.setAdapter(new ContactAdapter(searchResults));
				
				// The no-results text shows only when the text is not blank and nothing matched.
				if(searchResults.size()>0){
					contactNoneText.setVisibility(View.GONE);
					
				}else{
					contactNoneText.setVisibility(View.VISIBLE);
					
				}
			}else{
				
				contactNoneText.setVisibility(View.GONE);
				searchResultList.setVisibility(View.INVISIBLE);
				contactLayout.setVisibility(View.VISIBLE);
			}
			
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	
	@Override
	public void onDestroy() {
		// Pending server replies and message 2 are dropped so they are not handled after the
		// fragment is destroyed.
		handler.removeCallbacksAndMessages(null) ;
		super.onDestroy();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	
	}

	/**
	 * Shows four row kinds chosen by the bean's getFirstLetter() value: the two section headers, a registered
	 * contact with an avatar, and a plain phone contact with an invite button.
	 */
	class ContactAdapter extends BaseAdapter {
		/**
		 * Gives the listeners created in getView access to the outer fragment.
		 */
		final ContactListFragment fragment = ContactListFragment.this;
		/**
		 * The list passed in is kept as given, not copied, so changes to the fragment's list
		 * appear after notifyDataSetChanged.
		 */
		private List<ContactBean> contacts = new ArrayList<ContactBean>();

		public ContactAdapter(List<ContactBean> contacts) {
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

		/**
		 * ListView needs type values from 0 up to getViewTypeCount() minus one, which here is 0 to
		 * 3.
		 */
		private static final int TYPE_PHONE_HEADER = 2 ;
		private static final int TYPE_PHONE_CONTACT = 3 ;
		private static final int TYPE_ICALL_HEADER = 0;
		private static final int TYPE_ICALL_CONTACT = 1 ;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactViewHolder holder;

			// ListView hands back a recycled view only of the same type, so a holder is built just
			// when inflating; header rows get no holder and fill person_name by lookup.
			if (convertView == null) {
 
				if(getItemViewType(position) == TYPE_ICALL_HEADER){
					convertView = LayoutInflater.from(context).inflate(
							R.layout.contact_province_item, null);
				}else if(TYPE_PHONE_HEADER == getItemViewType(position)){
					convertView = LayoutInflater.from(context).inflate(
							R.layout.contact_province_item, null);
				}else if(TYPE_ICALL_CONTACT == getItemViewType(position)){
					convertView = LayoutInflater.from(context).inflate(
							R.layout.contact_lv_item_yy2, null);
					holder = new ContactViewHolder() ;
					holder.avatar = (CircularImage)convertView.findViewById(R.id.iv_contact_icon) ;
					holder.nameText = (TextView)convertView.findViewById(R.id.tv_contact_name);
					holder.icallLayout = (LinearLayout)convertView.findViewById(R.id.ll_icall);
					holder.phoneLayout = (LinearLayout)convertView.findViewById(R.id.ll_phone);
					convertView.setTag(holder) ;
				}else{
					convertView = LayoutInflater.from(context).inflate(
							R.layout.contact_lv_item_yy2, null);
					holder = new ContactViewHolder() ;
					holder.avatar = (CircularImage)convertView.findViewById(R.id.iv_contact_icon) ;
					holder.nameText = (TextView)convertView.findViewById(R.id.tv_contact_name);
					holder.inviteButton = (Button)convertView.findViewById(R.id.btn_add_invite);
					holder.icallLayout = (LinearLayout)convertView.findViewById(R.id.ll_icall);
					holder.phoneLayout = (LinearLayout)convertView.findViewById(R.id.ll_phone);
					convertView.setTag(holder);
				}

			}
 
					ContactBean contactModel = (ContactBean) getItem(position);
					
			// Null for header rows, which never read it.
			holder = (ContactViewHolder)convertView.getTag() ; 
						if (getItemViewType(position) == TYPE_ICALL_HEADER) {
							((TextView) convertView.findViewById(R.id.person_name))
							.setText("呼我用户");
						}else if(TYPE_PHONE_HEADER == getItemViewType(position)){
							((TextView) convertView.findViewById(R.id.person_name))
									.setText("手机联系人");
						}
						
						else if(TYPE_ICALL_CONTACT == getItemViewType(position)){
							holder.nameText.setText(contactModel.getName());
							holder.icallLayout.setVisibility(View.VISIBLE);
							holder.phoneLayout.setVisibility(View.GONE);
							// The avatar's tag records the URL this row wants, set only for URLs
							// longer than 10 characters; the default picture goes in first and the
							// remote one is requested only when the tag equals this bean's URL, so
							// a recycled row whose tag holds another URL keeps the default.
							if(contactModel.getAvatarUrl()!= null && contactModel.getAvatarUrl().length() > 10){
								holder.avatar.setTag(contactModel.getAvatarUrl()) ;
							}
							holder.avatar.setImageResource(R.drawable.headpic_call) ;
							if(holder.avatar.getTag() != null && holder.avatar.getTag().equals(contactModel.getAvatarUrl())){
								CommonUtils.displayHeadPic(holder.avatar, ServerApi.serverUrl(getActivity(), "http://host.example/avatar/"+contactModel.getAvatarUrl()));
							} 
							// Registered and phone rows both open the calling screen when tapped;
							// phone rows also get the invite button.
							convertView.setOnClickListener(new ContactCallListener(fragment,contactModel));
						}else{
							holder.nameText.setText(contactModel.getName());
							holder.phoneLayout.setVisibility(View.VISIBLE);
							holder.icallLayout.setVisibility(View.GONE);
							holder.inviteButton.setOnClickListener(new ContactInviteListener(this,contactModel));
							convertView.setOnClickListener(new ContactCallListener(fragment,contactModel));
						}
						
			return convertView;
  
		}

		@Override
		public int getViewTypeCount() {
			// Two header kinds and two contact kinds.
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			// getFirstLetter() "icall" maps to 0, "phone" to 2, "icall_content" to 1, and anything else, null
			// included, to 3.
			return ((ContactBean) getItem(position)).getFirstLetter() != null
					&& ((ContactBean) getItem(position)).getFirstLetter()
							.equals("icall") ? TYPE_ICALL_HEADER
					: ((ContactBean) getItem(position)).getFirstLetter() != null
							&& ((ContactBean) getItem(position)).getFirstLetter().equals(
									"phone") ? TYPE_PHONE_HEADER : ((ContactBean) getItem(position)).getFirstLetter() != null
											&& ((ContactBean) getItem(position)).getFirstLetter().equals(
													"icall_content") ? TYPE_ICALL_CONTACT:TYPE_PHONE_CONTACT ;
		}

		public void setContacts(List<ContactBean> contacts) {
			this.contacts = contacts;
		}

		/**
		 * Views of a contact row, stored in the row's tag; inviteButton is looked up only for
		 * phone-contact rows.
		 */
		class ContactViewHolder{
			
			CircularImage avatar ;
			TextView nameText ;
			LinearLayout phoneLayout ;
			LinearLayout icallLayout ;
			Button inviteButton ;
			
			
		}

	}

	/**
	 * Adds the "icall" header, then the local contacts whose number the server also returned,
	 * ordered by index letter; it needs localContacts to be non-null and a non-null getPhoneNumber() on each
	 * server bean.
	 */
	final void  mergeContacts(){
		 
		 // Appends to contacts without clearing it; ContactMessageHandler clears the list before
		 // parsing the reply.
		 contacts.add(new ContactBean("icall")) ;
		 
			 icallContacts.clear();
			 int serverCount = serverContacts.size();
			 int localCount = localContacts.size() ;
			 // Every server number is compared with every local number, so a number present twice
			 // in the local list yields two matched beans. The matched beans are the local objects
			 // themselves, so their relabelling also shows in localContacts.
			 for(int i = 0 ; i < serverCount ; i++){
				 for(int j = 0 ; j < localCount ; j ++){
					 if(serverContacts.get(i).getPhoneNumber().equals(localContacts.get(j).getPhoneNumber())){
						
						 ContactBean bean = localContacts.get(j) ;
						 // The "icall_content" label makes getItemViewType draw the row as a
						 // registered user.
						 bean.setFirstLetter("icall_content"); 
						 bean.setAvatarUrl(serverContacts.get(i).getAvatarUrl());
						
						 icallContacts.add(bean) ;
						
					 }
				 }
			 }
			
				 
					 
					 try {
							int letterCount = indexLetters.length;
							int matchCount = icallContacts.size();
							 
							// Letters form the outer loop and matches the inner, so output is
							// grouped in indexLetters order and keeps list order within a letter;
							// pinyin values "b", "#", "a" come out as "#", "a", "b". Beans with no
							// number or empty pinyin are skipped.
							for (int i = 0; i < letterCount; i++) { 
								for (int j = 0; j < matchCount; j++) {
									
									ContactBean bean = icallContacts.get(j) ;
									if (bean.getPhoneNumber()!= null
											&& bean != null
											&& !TextUtils.isEmpty(bean.getPinyinFull())) {
										if (bean.getPinyinFull().equalsIgnoreCase(
												indexLetters[i])) {
											contacts.add(bean) ; 
										}
									}

								}
								 
								
							}
							return ;
						} catch (Exception e) {
							e.printStackTrace();
						}  
		  
	}

	 
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("Contact onresume") ;
		// Reloads only when contactsChanged is set; ContactChangeHandler clears the flag after
		// sending the request again.
		if(ICallApplication.contactsChanged){
			System.out.println("ICallApplication.contactsChanged") ;
			new BackgroundTask(getActivity(),new ContactChangeHandler(this)).start();
		}
		
	}
	
	/**
	 * Builds the "phone" section on a worker thread from the local contacts that are not
	 * registered users and sends it in message 2, whose handler appends it to the list, saves the
	 * whole list as "contact2.out" and refreshes the adapter.
	 */
	class ContactSyncTask implements Runnable{

		@Override
		public void run() {
			
			  
				// Reads localContacts again on each pass and sleeps 500 ms while it is null, so
				// the thread waits rather than failing.
				while(true){
				List<ContactBean> contactList = localContacts;
				if (contactList != null) {

					List<ContactBean> phoneContacts = new ArrayList<ContactBean>();
					phoneContacts.clear();
					phoneContacts.addAll(contactList) ;
					// Registered matches come out here, which is why the handler starts this task
					// only after mergeContacts has filled icallContacts.
					phoneContacts.removeAll(icallContacts) ;
				 
					 List<ContactBean> phoneSection = new ArrayList<ContactBean>();
					 phoneSection.add(new ContactBean("phone")) ;
					
					 
					 
					 try {
							int letterCount = indexLetters.length;
							int phoneCount = phoneContacts.size();
						
							// Same letter-by-letter grouping as in mergeContacts, with the same
							// skipping of beans lacking a number or pinyin.
							for (int i = 0; i < letterCount; i++) { 
								for (int j = 0; j < phoneCount; j++) {
									
									ContactBean bean = phoneContacts.get(j) ;
									if (bean.getPhoneNumber()!= null
											&& bean != null
											&& !TextUtils.isEmpty(bean.getPinyinFull())) {
										if (bean.getPinyinFull().equalsIgnoreCase(
												indexLetters[i])) {
											phoneSection.add(bean) ; 
										}
									}

								}
								 
								
							}
							 
						} catch (Exception e) {
							e.printStackTrace();
						}
					
					
					
					
					// The section goes back through the handler rather than into contacts here,
					// because contacts backs the adapter and Android list data must change on the
					// main thread.
					handler.obtainMessage(2, phoneSection).sendToTarget() ;
					return ;
					 
				} else {
					try {
						Thread.sleep(500);

					} catch (InterruptedException e) {
					}
					 
				}
			}
			
		}
		
		
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void applySkin() {
	 
		
		// Skin images are used only when the skin's title bar image exists; otherwise every widget
		// falls back to built-in resources, so a widget styled in one branch must also be styled
		// in the other.
		if(getSkinFile("title_bar.png").exists()){ 
				titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png")) ;
				kefuImage.setImageDrawable(getSkinDrawable("icon_kefu.png")) ;
				// Color.parseColor throws IllegalArgumentException if the configured value is not
				// a valid color string.
				kefuText.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(getActivity(), "contact_font_color"))) ;
				titleText.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(getActivity(), "header_font_color"))) ;
				searchButton.setBackgroundDrawable(DrawableUtils.createStateDrawable( getSkinDrawable("icon_search.png"),getSkinDrawable("icon_search_h.png") )) ;
				addContactButton.setBackgroundDrawable(DrawableUtils.createStateDrawable( getSkinDrawable("icon_add_contact.png"),getSkinDrawable("icon_add_contact_h.png") )) ;
				searchDeleteButton.setBackgroundDrawable(DrawableUtils.createStateDrawable( getSkinDrawable("icon_cancel.png"),getSkinDrawable("icon_cancel_h.png") )) ;
				
		}else{
			titleBar.setBackgroundResource(R.drawable.title_bar_bg) ;
			kefuImage.setImageResource(R.drawable.icon_kefu);
			kefuText.setTextColor(getResources().getColor(R.color.gray)) ;
			titleText.setTextColor(Color.WHITE) ;
			searchButton.setBackgroundResource(R.drawable.icon_search_selector) ;
			addContactButton.setBackgroundResource(R.drawable.icon_add_contact_selector) ;
			searchDeleteButton.setBackgroundResource(R.drawable.icon_delete_selector) ;
		}
			
		
	}

}
