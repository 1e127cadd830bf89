/*
 * Wraps one private SharedPreferences file behind a process-wide singleton built from the first
 * Context passed to getInstance; later contexts are ignored. Every put method stages changes in
 * one shared Editor, so pending edits from any caller are written together on the next commit,
 * whether through commit() or an ...AndCommit call with commit set to true.
 */
package com.lorvario.icall.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PrefsHelper {

	private static PrefsHelper instance;
	private SharedPreferences prefs;
	private Editor editor;
	
	private PrefsHelper(Context context) {
		prefs = context.getSharedPreferences("com.lorvario.icall_shared", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	
	public static synchronized PrefsHelper getInstance(Context context){
		if (null == instance) {
			instance = new PrefsHelper(context);
		}
		return instance;
	}
	
	public SharedPreferences getPreferences(){
		return this.prefs;
	}
	
	public void putString(String key, String value){
		editor.putString(key, value);
	}
	
	public void putBoolean(String key, boolean value){
		editor.putBoolean(key, value);
	}
	
	public void putInt(String key, int value){
		editor.putInt(key, value);
	}
	
	public void putFloat(String key, float value){
		editor.putFloat(key, value);
	}
	
	public void putStringAndCommit(String key, String value, boolean commit) {
		editor.putString(key, value);
		if (commit){
			// commit() writes synchronously on the calling thread, and its success flag is
			// discarded.
			editor.commit();
		}
	}
	
	public void putBooleanAndCommit(String key, boolean value, boolean commit){
		editor.putBoolean(key, value);
		if (commit) {
			editor.commit();
		}
	}
	
	public void putIntAndCommit(String key, int value, boolean commit){
		editor.putInt(key, value);
		if (commit) {
			editor.commit();
		}
	}
	
	public void putFloatAndCommit(String key, float value, boolean commit){
		editor.putFloat(key, value);
		if (commit) {
			editor.commit();
		}
	}
	
	public void commit(){
		editor.commit();
	}
	
	public String getString(String key){
		// The plain getters fall back to "", 0, false and 0f for absent keys; a key stored with a
		// different type throws ClassCastException.
		return prefs.getString(key, "");
	}
	
	public int getInt(String key){
		return prefs.getInt(key, 0);
	}
	
	public boolean getBoolean(String key){
		return prefs.getBoolean(key, false);
	}
	
	public float getFloat(String key){
		return prefs.getFloat(key, 0f);
	}
	
	public String getStringOrDefault(String key,String defaultValue){
		return prefs.getString(key,defaultValue);
	}

	public int getIntOrDefault(String key,int defaultValue){
		return prefs.getInt(key,defaultValue);
	}

	public boolean getBooleanOrDefault(String key,boolean defaultValue){
		return prefs.getBoolean(key,defaultValue);
	}

	public float getFloatOrDefault(String key, float defaultValue){
		return prefs.getFloat(key, defaultValue);
	}
}
