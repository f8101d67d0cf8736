package com.bellalia.videolink.utils;

import android.app.Activity;
import android.content.Intent;

import com.bellalia.common.bean.VersionInfo;
import com.bellalia.common.utils.VersionUtils;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.videolink.tools.AppSp;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;

/**
 * App-wide steps shared by the entry screens.
 */
public class AppUtils {

    /**
     * Asks the server for the recommended version without bothering the user and stores whether
     * it is newer (the Me tab and settings show a dot then). The callback, if any, gets the answer.
     */
    public static void checkHasNewVersion(Activity activity, CommonCallBack<VersionInfo> callBack) {
        OkHttpUtils.get(activity, "/appversion/version/nologin/getRecommendUpgradeInfo")
                .execute(new CommonCallBack<VersionInfo>() {
                    @Override
                    public void onSuccess(VersionInfo info, int resultCode, String resultMsg) {
                        boolean hasNew = info != null && VersionUtils.hasNewVersion(Utils.getContext(), info.version);
                        AppSp.getInstance(Utils.getContext()).setNeedUpgrade(hasNew);
                        if (callBack != null) {
                            callBack.onSuccess(info, resultCode, resultMsg);
                        }
                    }

                    @Override
                    public void onError(int statusCode, String resultMsg, String body, ResponseBean<VersionInfo> responseBean) {
                    }

                    @Override
                    public void onActionError(int resultCode, String resultMsg) {
                    }
                });
    }

    /**
     * A screen opened from outside (a link) while the app is not running: the main screen goes
     * under it, as if the user had come through the splash.
     */
    public static void afterSplash(Activity activity) {
        if (!MainActivity.init) {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
    }
}
