/*
 * Callback contract that hands a caller a channel id as a string.
 */
package com.bellalia.dcAppPlatform;

public interface CreatMeetingCallBack {
     public  void getChannelId(String id);
}
