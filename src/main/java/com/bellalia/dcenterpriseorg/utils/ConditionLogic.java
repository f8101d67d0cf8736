/*
 * Two checks: whether phone numbers may be shown, read from a stored preference, and whether a
 * given number may be called.
 */
package com.bellalia.dcenterpriseorg.utils;

import android.content.Context;

import com.bellalia.common.media.utils.SharedPreferenceUtil;

/**
 * 描    述：判断条件
 */

public class ConditionLogic {
    public static final String COMPANY_HIDEPHONE = "company_hidphone";

    /**
     * 电话号码控制逻辑过程
     */

    public static boolean isAllow(Context context) {
        int state = SharedPreferenceUtil.getInt(context, COMPANY_HIDEPHONE,2);
        LogUtil.d("18: dev ConditionLogic: isAllow: hidePhone = " + state);
        // Only the value 2, which is also the default when the key is unset, allows; any other
        // stored value denies.
        if (state == 2 ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 电话过滤器
     *
     * @param phone
     * @return
     */
    public static boolean isAllowCall(String phone) {
        // Every number except the literal "19833" is allowed; phone must be non-null because
        // equals is called on it.
        if (!phone.equals("19833")) {
            return true;
        } else {
            return false;
        }
    }
}
