/*
 * Reads every phone-number row from the contacts provider on a worker thread and builds a
 * ContactBean for each row it keeps. A row is kept only when its number uses nothing but digits,
 * plus, minus and spaces. Each bean gets an index letter and a string of pinyin initials. The kept
 * beans are saved through ContactCache as "contact.out", a number-to-name map is published on
 * ICallApplication.contactNames, and then a message with what set to 1 goes to the handler given
 * to the constructor.
 */
package com.lorvario.icall.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.contact.bean.ContactBean;
import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackgroundTask extends Thread {

	private Context context;
	private Handler handler;
	/**
	 * Allowed characters for a number; any other character, such as a letter or a parenthesis,
	 * makes the row be skipped.
	 */
	String numberChars = "0123456789+- ";

	public BackgroundTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		ContactLoader loader = new ContactLoader();
		loader.loadContacts(context);
	}

	/**
	 * True for any char from U+0391 through U+FFE5, a range that also covers Greek letters and
	 * full-width forms, so a pinyin lookup can return null for some of these chars.
	 */
	private static boolean isChineseChar(char c) {
		return c >= 0x0391 && c <= 0xFFE5;
	}

	public class ContactLoader {

		public void loadContacts(Context context) {
			List<ContactBean> contactsBase = new ArrayList<ContactBean>();
			// Keys are numbers with spaces and hyphens removed, for example "+1 555-0100" becomes
			// "+15550100"; when two rows share a key, the later row's name wins.
			Map<String, String> contactNames = new HashMap<String, String>();
			ContentResolver resolver = context.getContentResolver();
			// 获取手机联系人
			Uri phoneUri = Uri
					.parse("content://com.android.contacts/data/phones");
			String[] PHONES_PROJECTION = new String[] { "",
					Phone.DISPLAY_NAME, Phone.NUMBER };
			// A null projection returns every column, including RAW_CONTACT_ID read below.
			Cursor phoneCursor = resolver.query(phoneUri, null, null, null,
					null);
			// Counts only kept rows, so bean ids run 1, 2, 3 and so on over kept contacts without
			// gaps.
			int i = 0;
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor.getString(phoneCursor
						.getColumnIndex(Phone.NUMBER));
				// 得到联系人名称
				String contactName = phoneCursor.getString(phoneCursor
						.getColumnIndex(Phone.DISPLAY_NAME));
				// 得到联系人ID
				String contactid = phoneCursor.getString(phoneCursor
						.getColumnIndex(Phone.RAW_CONTACT_ID));
				// Only numbers made up entirely of numberChars are kept
				int ii = 0;
				boolean onlyNumberChars = true;
				// Checks one char at a time and stops at the first char not in numberChars; an
				// empty number passes because the loop never runs.
				while (ii < phoneNumber.length()) {
					String substring = phoneNumber.substring(ii, ii + 1);
					if (numberChars.contains(substring)) {
						ii++;
						continue;
					} else {
						onlyNumberChars = false;
						break;
					}
				}
				if (!onlyNumberChars) {
					continue;
				}
				i++;
				contactNames.put(
						phoneNumber.replace(" ", "").replace("-", ""),
						contactName);
				ContactBean contactBean = new ContactBean();
				contactBean.setPhoneNumber(phoneNumber);
				contactBean.setContactId(contactid);
				// A null or empty name leaves both pinyin fields unset.
				if (!TextUtils.isEmpty(contactName)) {
					// Index letter: for a Chinese first char, the first letter of its first pinyin
					// reading; for a letter, the char itself, so "Anna" gives "A"; otherwise "#".
					if (isChineseChar(contactName.charAt(0))) {
						String[] pi = PinyinHelper.toHanyuPinyinStringArray(contactName
								.charAt(0));
						if (pi != null) {
							contactBean.setPinyinFull((pi[0].charAt(0)) + "");
						} else {
							contactBean.setPinyinFull("#");
						}
					} else if (Character.isLetter(contactName.charAt(0))) {
						contactBean.setPinyinFull(contactName.charAt(0) + "");
					} else {
						contactBean.setPinyinFull("#");
					}
					// Collects the first pinyin letter of each Chinese char only, skipping all
					// other chars, so "Anna" gives "".
					String pinyin = "";
					int firstLen = contactName.length();
					for (int h = 0; h < firstLen; h++) {
						if (isChineseChar(contactName.charAt(h))) {
							String[] p = PinyinHelper.toHanyuPinyinStringArray(contactName
									.charAt(h));
							if (p != null) {
								pinyin += p[0].charAt(0);
							}
						}
					}
					contactBean.setPinyinShort(pinyin);
				}
				contactBean.setName(contactName);
				contactBean.setId(i);
				// 把联系人信息保存到集合种
				contactsBase.add(contactBean);
			}
			// Closed before the results are published, so the cursor is not held while the cache
			// is written.
			phoneCursor.close();
			ICallApplication.contactNames = contactNames;
			ContactCache.saveContacts(context, contactsBase, "contact.out");
			System.out.println("size ==" + contactsBase.size());
			Message message = new Message();
			message.what = 1;
			// what 1 tells the receiver that loading has finished; the message carries no data.
			handler.sendMessage(message);
		}
	}
}
