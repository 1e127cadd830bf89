package com.lorvario.icall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Drawables from files (skins), state drawables built from two pictures, and the pictures the app
 * keeps under /icall/ on external storage.
 */
public class DrawableUtils {

	/**
	 * The picture at path, or null when it is missing or unreadable.
	 */
	public static Drawable loadDrawable(String path) {
		return Drawable.createFromPath(path);
	}

	/**
	 * normal by default, pressed while pressed or selected (buttons and tab icons).
	 */
	public static StateListDrawable createStateDrawable(Drawable normal, Drawable pressed) {
		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, so the empty set must come
		// last; placed first, it would match every state.
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[] { android.R.attr.state_selected }, pressed);
		drawable.addState(new int[] {}, normal);
		return drawable;
	}

	/**
	 * on while checked, off otherwise (check boxes drawn as switches).
	 */
	public static StateListDrawable createSwitchDrawable(Drawable on, Drawable off) {
		StateListDrawable drawable = new StateListDrawable();
		// The empty set comes last here too, or the on picture would never show.
		drawable.addState(new int[] { android.R.attr.state_checked }, on);
		drawable.addState(new int[] {}, off);
		return drawable;
	}

	/**
	 * The bytes of the picture a content or file Uri points at (a picked picture), or null.
	 */
	public static byte[] readFromUri(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap prepareBitmap(byte[] data) {
		// A null from readFromUri passes through as null, and decodeByteArray also returns null
		// for bytes it cannot decode.
		if (data == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Saves a picture of its own kind as /icall/<name without extension>/<name>, e.g.
	 * startImg.jpg as /icall/startImg/startImg.jpg, which WelcomeActivity shows.
	 */
	public static void saveBitmap(Bitmap bitmap, String fileName) {
		// Only the last extension is dropped, e.g. a.b.jpg goes under /icall/a.b/. A name without
		// a dot is used whole.
		String dir = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
		writeJpeg(bitmap, new File(Environment.getExternalStorageDirectory() + "/icall/" + dir + "/" + fileName));
	}

	/**
	 * Saves a user's head picture as /icall/headpic/<phoneNumber>/<name>, where the profile upload
	 * and the head-picture views read it.
	 */
	public static void saveBitmap(Bitmap bitmap, String phoneNumber, String fileName) {
		writeJpeg(bitmap, new File(Environment.getExternalStorageDirectory() + "/icall/headpic/" + phoneNumber + "/" + fileName));
	}

	private static void writeJpeg(Bitmap bitmap, File file) {
		// Folders are made first because FileOutputStream cannot create missing parents.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Always JPEG at quality 100, whatever extension the file name has.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
