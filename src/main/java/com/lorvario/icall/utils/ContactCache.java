package com.lorvario.icall.utils;

import android.content.Context;

import com.lorvario.icall.contact.bean.ContactBean;

import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps contact lists in the app's private files: "contact.out" holds the phone book as read by
 * BackgroundTask, "contact2.out" the merged list shown on the contacts screen.
 */
public class ContactCache {

	/**
	 * Returns the list saved under fileName, or null when nothing was saved yet.
	 */
	@SuppressWarnings("unchecked")
	public static List<ContactBean> loadContacts(Context context, String fileName) {
		try {
			// Only a missing file means nothing was saved. Other read failures, such as unreadable
			// content, also return null.
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName));
			try {
				return (List<ContactBean>) in.readObject();
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void saveContacts(Context context, List<ContactBean> contacts, String fileName) {
		try {
			// MODE_PRIVATE truncates the file, so each save replaces the earlier list.
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
			try {
				// Copied into an ArrayList so a serializable list is written whatever List the
				// caller passes.
				out.writeObject(new ArrayList<ContactBean>(contacts));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
