/*
 * Turns JSON requests from the bridge into native actions. getBigPhoto parses an index and a list
 * of image URLs, then opens the multi-image viewer at that index.
 */
package com.bellalia.dcAppPlatform.utils;

import android.content.Intent;

import com.bellalia.common.lightbridge.bean.IMPhontos;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.dcAppPlatform.app.DcAppPlatformAppLike;
import com.bellalia.common.ui.MultiImageViewerActivity;

import java.util.ArrayList;

public class JsBridgeUtils {
    public static final String ACTIVITY_ID = "activityId";

    public static void getBigPhoto(String json) {
        IMPhontos imPhontos = GsonUtil.getGson().fromJson(json, IMPhontos.class);
        // The activity starts from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
        // added. Android refuses such a start from a non-Activity context without it.
        Intent intent = new Intent(DcAppPlatformAppLike.getInstance().getApplication(), MultiImageViewerActivity.class);
        // The index is passed as "position" and the URLs as "imageUrls", the extra names the
        // viewer reads.
        intent.putExtra("position", imPhontos.index);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //初始需要展示的list
        ArrayList<String> mImageViewers = imPhontos.urls;
        intent.putStringArrayListExtra("imageUrls", mImageViewers);
        DcAppPlatformAppLike.getInstance().getApplication().startActivity(intent);
    }

    public static void invateDoctor(String json)
    {

    }

    public static void searchDoctor(String json)
    {

    }
}
