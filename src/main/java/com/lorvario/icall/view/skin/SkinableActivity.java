package com.lorvario.icall.view.skin;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;

import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.utils.PrefsHelper;

import java.io.File;

/**
 * An Activity whose look comes from the current skin: the pictures under
 * /icall/skin/<curSkin>/ on external storage. applySkin() runs once onCreate has bound the views.
 */
public abstract class SkinableActivity extends Activity {

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate comes after onCreate, so the subclass's views are bound before applySkin
		// uses them. Nothing listens for curSkin here: a new skin shows on the next creation.
		applySkin();
	}

	protected abstract void applySkin();

	/**
	 * A file of the current skin, by name; it may not exist.
	 */
	public File getSkinFile(String fileName) {
		// Read on each call; 1 when curSkin was never set.
		int curSkin = PrefsHelper.getInstance(this).getIntOrDefault("curSkin", 1);
		return new File(Environment.getExternalStorageDirectory() + "/icall/skin/" + curSkin + "/" + fileName);
	}

	public Drawable getSkinDrawable(String fileName) {
		return DrawableUtils.loadDrawable(getSkinFile(fileName).getPath());
	}
}
