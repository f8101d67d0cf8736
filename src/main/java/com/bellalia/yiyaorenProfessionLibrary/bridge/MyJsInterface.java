/*
 * Object meant for exposure to page JavaScript: closeVC finishes the hosting activity, and
 * setToken returns a JSON string holding the current token and user id. The context must be an
 * Activity, because the constructor casts it.
 */
package com.bellalia.yiyaorenProfessionLibrary.bridge;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.yiyaorenProfessionLibrary.utils.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Title: js的接口
 */
public class MyJsInterface
{

    private WebView mWebView;
    private Context mContext;
    private Activity mActivity;


    public MyJsInterface( Context context )
    {
        // Leaves the WebView reference null.
        this(context,null);
    }
    public MyJsInterface( Context context, WebView mWebView )
    {
        this.mContext = context;
        // Throws ClassCastException if the context is not an Activity, for example the application
        // context.
        mActivity=(Activity)context;
        this.mWebView = mWebView;
    }

    /**
     * 提供JavaScript被调用的方法 , 不在主UI线程内
     */
    @JavascriptInterface
    public void closeVC() {
        mActivity.finish();
    }




    /**
     * 提供JavaScript被调用的方法 , 不在主UI线程内，返回token和userid
     */
    @JavascriptInterface
    public String setToken() {
        // org.json drops a key whose value is null, so a missing token yields {"userid":"42"}
        // instead of a null entry.
        JSONObject jsonObject = new JSONObject();
        String token = UserInfo.getToken();
        String userid = DcUserDB.getUserId();
        try {
            jsonObject.put("token",token);
            jsonObject.put("userid",userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
