/*
 * Each fragment activity that subclasses this restyles itself through applySkin, and it finds
 * pictures through skinFile and skinDrawable. The preference listener lives from onCreate to
 * onDestroy, so a skin switched on another screen also reaches this one while it exists.
 */
package com.lorvario.icall.view.skin;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.utils.PrefsHelper;

import java.io.File;

/**
 * A FragmentActivity whose look comes from the current skin (/icall/skin/<curSkin>/ on external
 * storage): applySkin() runs once onCreate has bound the views and again whenever curSkin changes.
 */
public abstract class SkinableFragmentActivity extends FragmentActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Matched by the unregister in onDestroy, so a finished activity is not called back.
		PrefsHelper.getInstance(this).getPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the subclass's onCreate, which has set the content view the skin needs.
		applySkin();
	}

	@Override
	protected void onDestroy() {
		PrefsHelper.getInstance(this).getPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Changes to other keys are ignored.
		if ("curSkin".equals(key)) {
			applySkin();
		}
	}

	protected abstract void applySkin();

	public File skinFile(String fileName) {
		// Read on each call, so a new skin is picked up without restarting.
		int curSkin = PrefsHelper.getInstance(this).getIntOrDefault("curSkin", 1);
		return new File(Environment.getExternalStorageDirectory() + "/icall/skin/" + curSkin + "/" + fileName);
	}

	public Drawable skinDrawable(String fileName) {
		// Null when the file is missing or cannot be decoded, so callers must keep a fallback.
		return DrawableUtils.loadDrawable(skinFile(fileName).getPath());
	}
}
