/*
 * Holds small helpers that mask part of an email address and report whether a SIM card is present.
 */
package com.bellalia.videolink.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SxtUtils {

    public static String hideEmail(String email) {
        if (email == null) {
            return null;
        }
        String fore = "";
        String back = "";
        String[] arr = email.split("@");
        // An address with no "@", or with a local part shorter than three characters, is returned
        // unchanged.
        if (arr.length < 2) {
            return email;
        }
        String localPart = arr[0];
        if (localPart.length() < 3) {
            return email;
        }
        // The middle third of the local part is masked. For example, "abcdefg" has length 7, so l
        // is 2, fore is "ab", back is "efg" and the result is "ab**efg@" followed by the domain.
        int l = localPart.length() / 3;
        fore = localPart.substring(0, l);
        back = localPart.substring(2 * l);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l; i++) {
            sb.append("*");
        }
        return fore + (sb.toString()) + back + "@" + arr[1];
    }

    /**
     * sim卡状态检测
     */
    public static boolean isSimSupport(Context mContext) {
        TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        // Only SIM_STATE_ABSENT gives false, so any other state, including unknown, counts as
        // supported.
        if(simState== TelephonyManager.SIM_STATE_ABSENT){
            return false;
        }
        return true;
    }
}
