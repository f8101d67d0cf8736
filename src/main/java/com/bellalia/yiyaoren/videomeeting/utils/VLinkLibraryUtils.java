package com.bellalia.yiyaoren.videomeeting.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.bellalia.agoravideo.R;
import com.bellalia.common.DCommonSdk;
import com.bellalia.dcuser.model.bean.DcUser;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.utils.UserComment;

/**
 * What the meeting screens need to know about the host app and its user.
 */
public class VLinkLibraryUtils {

    public static final String SXT_PACKAGE = "com.chinamediportal.videolink";

    /** Whether the host app is the video-link (视讯通) app. */
    public static boolean appIsSxt() {
        Context context = DCommonSdk.mContext;
        return context != null && context.getPackageName().startsWith(SXT_PACKAGE);
    }

    /** Whether the current user is a guest account made only to join a meeting. */
    public static boolean isTempSxtUser() {
        DcUser user = DcUserDB.getUser();
        return user != null && user.commonUser != null && user.commonUser.tempUser;
    }

    public static void saveTempUser(String token, String userId) {
        UserComment.saveTempUser(token, userId);
    }

    /** A dimmed dialog showing layoutId at the bottom of the screen, full width. */
    public static Dialog makeBottomDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context, R.style.DimDialog);
        dialog.setContentView(layoutId);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
