/*
 * Fetches the official phone number from the server and keeps it in shared preferences, where
 * getOfficialPhone reads it back; before a first successful fetch the getter returns an empty
 * string. getWXAppid reads the payment app id from the same preferences and falls back to a fixed
 * placeholder when that value is empty.
 */
package com.bellalia.yiyaorencommon.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.router.simpleImpl.DApplicationLike;
import com.bellalia.yiyaorencommon.YiYaoRenUser;
import com.bellalia.yiyaorencommon.YyrConstants;

//公共信息获取
public class CommonInfoUtils {
    /**
     * Preference key shared by the writer and the reader below.
     */
    private static String OFFICIAL_PHONE = "official_phone"; // 官方电话

    /**
     * 向服务器请求官方电话
     */
    public static void getOfficialPhoneNet() {
        final Context context = DApplicationLike.app;
        RequestBean.Builder builder = new RequestBean.Builder()
                .setMethod("GET")
                .setUrl(YyrConstants.OFFICIAL_PHONE);
        DcNet.with(context).doAsynRequest(builder, new NormalResponseCallback<String>() {
            YiYaoRenUser user;

            @Override
            public void onSuccessful(String msg, String phone) {
                SharedPreferenceUtil.putString(context, OFFICIAL_PHONE, phone);
            }

            // A failed request leaves any previously stored number in place.
            @Override
            public void onFailure(int errorCode, String msg, String requestId, ResponseBean<String> responseBean) {
            }
        });
    }

    /**
     * 获取官方电话
     */
    public static String getOfficialPhone() {
        return SharedPreferenceUtil.getString(DApplicationLike.app, OFFICIAL_PHONE , "");
    }

    public static String getWXAppid(){
        String appid = SharedPreferenceUtil.getString(DApplicationLike.app, "pay_appid", "");
        return TextUtils.isEmpty(appid) ? "YOUR_WX_APP_ID" : appid;
    }
}
