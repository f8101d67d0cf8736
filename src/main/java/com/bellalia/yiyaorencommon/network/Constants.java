package com.bellalia.yiyaorencommon.network;

public class Constants {
	/**
	 * log tag
	 */
	public static final String LOG_TAG = "network>>>";

	/**
	 * android request action
	 */
	public static final String ANDROID_NET_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
}
