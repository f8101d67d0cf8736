/*
 * Holds app-wide keys and ids plus HOME_CONFIG, a static cache of the home configuration shared by
 * two loaders. getHomeConfig fetches it through OkHttpUtils and hands the object to a callback.
 * checkHomeConfig fetches it through a Volley queue and only signals success or an error message,
 * so callers read HOME_CONFIG themselves. Either loader fills the cache, and after that both
 * answer at once without a request.
 */
package com.bellalia.videolink.constants;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.videolink.R;
import com.bellalia.videolink.entity.HomeConfigInfo;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;

public class Constants {

    public static final int USER_TYPE = 17;
    public static final String SCHEME_URL = "scheme_url";
    public static final String WECHAT_APPID = "YOUR_WECHAT_APP_ID";

    public static final String DINGTALK_APPID = "YOUR_DINGTALK_APP_ID";
    public static final String DINGTALK_APPID_RELEASE = "YOUR_DINGTALK_APP_ID_RELEASE";
    public static final String SHANYAN_APP_ID = "YOUR_SHANYAN_APP_ID";
    public static final String MEETING_NUM = "meetingNum";

    public static final String INTENT_WX_OPEN_ID = "wxOpenId";
    /**
     * Stays null until a fetch succeeds; nothing in this class clears it.
     */
    public static HomeConfigInfo HOME_CONFIG = null;

    public static void getHomeConfig(final Function function) {
        // With a cached value the callback runs synchronously on the caller's thread. The function
        // is referenced only from onSuccess, so it is not called when the request does not
        // succeed.
        if (HOME_CONFIG != null) {
            function.getHomeConfig(HOME_CONFIG);
        } else {
            OkHttpUtils.get(Utils.getContext(), UrlConstants.GET_HOME_CONFIG).execute(new CommonCallBack<HomeConfigInfo>() {
                @Override
                public void onSuccess(HomeConfigInfo result, int requestCode, String msg) {
                    HOME_CONFIG = result;
                    function.getHomeConfig(HOME_CONFIG);
                }
            });
        }
    }

    public static void checkHomeConfig(Activity activity, SimpleResultListenerV2 resultListener) {
        if (HOME_CONFIG != null) {
            resultListener.onSuccess("");
            return;
        }
        SimpleResultListenerV2 simpleResultListener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                // A finishing activity drops the response entirely: nothing is written to the
                // cache and resultListener gets no callback.
                if (activity.isFinishing()) {
                    return;
                }
                HomeConfigInfo data = JSON.parseObject(result, HomeConfigInfo.class);
                // A body that parses to null is reported through onError with a localized message,
                // and the cache stays empty.
                if (data == null) {
                    onError(Utils.getString(R.string.the_data_is_wrong));
                    return;
                }
                HOME_CONFIG = data;
                resultListener.onSuccess("");
            }

            @Override
            public void onError(String paramString) {
                resultListener.onError(paramString);
            }
        };
        DCommonRequestV2 request = new DCommonRequestV2(DCommonRequestV2.Method.GET, VideoLinkUrls.getHomeConfig(), simpleResultListener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    public interface Function {
        void getHomeConfig(HomeConfigInfo homeConfigInfo);
    }
}
