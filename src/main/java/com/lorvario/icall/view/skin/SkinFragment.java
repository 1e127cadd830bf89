package com.lorvario.icall.view.skin;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.utils.PrefsHelper;

import java.io.File;

/**
 * A support Fragment whose look comes from the current skin (/icall/skin/<curSkin>/ on external
 * storage): applySkin() runs once the view exists and again whenever curSkin changes while it does.
 */
public abstract class SkinFragment extends Fragment implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered here and removed in onDestroyView, so applySkin only ever runs while this
		// fragment's view exists, never before its views are bound.
		PrefsHelper.getInstance(getActivity()).getPreferences().registerOnSharedPreferenceChangeListener(this);
		applySkin();
	}

	@Override
	public void onDestroyView() {
		PrefsHelper.getInstance(getActivity()).getPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroyView();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Other preference keys are ignored; only a skin switch repaints.
		if ("curSkin".equals(key)) {
			applySkin();
		}
	}

	protected abstract void applySkin();

	/**
	 * The current skin's number (1 is the built-in skin).
	 */
	public int getSkinType() {
		// Read on every call, so each skin file follows the latest choice; 1 when curSkin was
		// never set.
		return PrefsHelper.getInstance(getActivity()).getIntOrDefault("curSkin", 1);
	}

	public File getSkinFile(String fileName) {
		// For example, skin 2 and "bg.png" give <external storage>/icall/skin/2/bg.png.
		return new File(Environment.getExternalStorageDirectory() + "/icall/skin/" + getSkinType() + "/" + fileName);
	}

	public Drawable getSkinDrawable(String fileName) {
		return DrawableUtils.loadDrawable(getSkinFile(fileName).getPath());
	}
}
