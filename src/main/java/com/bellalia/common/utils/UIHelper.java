package com.bellalia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bellalia.dcuser.model.data.DcUserDB;

public class UIHelper {

    public static void ToastMessage(Context context, String msg) {
        ToastUtil.showToast(context, msg);
    }

    public static void hideSoftInput(Activity activity, View view) {
        if (activity == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Guest gate: true when a real (not temporary) user is logged in. Otherwise false, and with
     * showTip a toast asks the guest to log in.
     */
    public static boolean checkMoreTemp(boolean showTip, Activity activity) {
        boolean member = JumpHelper.method != null ? JumpHelper.method.isLogin() || isRealUser() : isRealUser();
        if (!member && showTip) ToastUtil.showToast(activity, "请先登录");
        return member;
    }

    /** Certification gate: true when the user is certified (the host app decides). */
    public static boolean checkMoreAuth(boolean showTip, Activity activity) {
        boolean ok = JumpHelper.method != null && JumpHelper.method.isIdentification(showTip, activity);
        if (!ok && showTip) ToastUtil.showToast(activity, "请先完成认证");
        return ok;
    }

    private static boolean isRealUser() {
        return !android.text.TextUtils.isEmpty(DcUserDB.getToken()) && !DcUserDB.getUser().commonUser.tempUser;
    }
}
