/*
 * Thin typed wrapper over one private SharedPreferences file chosen by the mod name given at
 * construction. Each setter writes a single key and commits at once, and each getter returns the
 * stored value or the supplied default. Change listeners are forwarded to the same file.
 */
package com.bellalia.yiyaoren.login.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * SharePreference的工具类，按照mod分别保存
 *
 */
public class CommonSp {

	private SharedPreferences mSharePre;
	
	/**
	 * Protected, so instances come from subclasses; each distinct mod opens its own file, and
	 * equal mods share one.
	 */
	protected CommonSp(Context ctx, String mod) {
		mSharePre = ctx.getSharedPreferences(mod, Context.MODE_PRIVATE);
	}

	/**
	 * commit() writes synchronously on the calling thread and its boolean result is dropped, so a
	 * failed write goes unnoticed.
	 */
	public void setValue(String key, String value) {
		mSharePre.edit().putString(key, value).commit();
	}
	
	public String getValue(String key, String defValue) {
		return mSharePre.getString(key, defValue);
	}
	
	public void setValue(String key, boolean value) {
		mSharePre.edit().putBoolean(key, value).commit();
	}
	
	public boolean getValue(String key, boolean defValue) {
		return mSharePre.getBoolean(key, defValue);
	}
	
	public void setValue(String key, int value) {
		mSharePre.edit().putInt(key, value).commit();
	}
	
	public int getValue(String key, int defValue) {
		return mSharePre.getInt(key, defValue);
	}
	
	public void setValue(String key, float value) {
		mSharePre.edit().putFloat(key, value).commit();
	}
	
	public float getValue(String key, float defValue) {
		return mSharePre.getFloat(key, defValue);
	}
	
	public void setValue(String key, long value) {
		mSharePre.edit().putLong(key, value).commit();
	}
	
	public long getValue(String key, long defValue) {
		return mSharePre.getLong(key, defValue);
	}
	
	public void setValue(String key, Set<String> value) {
		mSharePre.edit().putStringSet(key, value).commit();
	}
	
	/**
	 * Under the SharedPreferences contract the returned set must not be modified.
	 */
	public Set<String> getValue(String key, Set<String> defValue) {
		return mSharePre.getStringSet(key, defValue);
	}
	
	/**
	 * SharedPreferences holds listeners only weakly, so the caller must keep a reference for as
	 * long as callbacks are wanted.
	 */
	public void registerSpChangeListener(SharedPreferences.OnSharedPreferenceChangeListener onSpChangeList) {
		mSharePre.registerOnSharedPreferenceChangeListener(onSpChangeList);
	}
	
	public void unregisterSpChangeListener(SharedPreferences.OnSharedPreferenceChangeListener onSpChangeList) {
		mSharePre.unregisterOnSharedPreferenceChangeListener(onSpChangeList);
	}
	
}
