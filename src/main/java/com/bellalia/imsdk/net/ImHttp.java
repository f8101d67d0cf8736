package com.bellalia.imsdk.net;

import com.android.volley.Request;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;

/** Posts a JSON body to an IM url on the app's Volley queue (envelope handled by DCommonRequestV2). */
public class ImHttp {
    public static void post(String url, Object body, SimpleResultListenerV2 listener) {
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, url, listener);
        request.setJsonObject(body);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }
}
