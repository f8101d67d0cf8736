package com.bellalia.dcenterpriseorg.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.CacheManager;
import com.bellalia.common.utils.ClipboardHelper;
import com.bellalia.common.utils.DcThreadPool;
import com.bellalia.common.utils.JsUrlUtils;

public class CacheUtil {
    public static void writeObject(final Object object,
                                   final String cacheFileName) {
        // The write runs on DcThreadPool, so this returns before the file exists, and an immediate
        // read may not find it.
        DcThreadPool.excute(new Runnable() {
            public void run() {
                CacheManager.writeObject(object, cacheFileName);
            }
        });
    }

    /**
     * 保存分享信息
     *
     * @return 是否成功
     */
    public static boolean saveSchemeInfoFromIntent(Activity activity,String sharedKey) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                    // A URI string without a scheme is rejected before the clipboard is cleared or
                    // anything is stored.
                    if(TextUtils.isEmpty(uri.getScheme())){
                        return false;
                    }
                    ClipboardHelper.cleanClipboard(activity);
                    SharedPreferenceUtil.putString(activity, sharedKey, uri.toString());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 保存剪切板信息
     */
    public static void saveClipboardDataIfNeed(Activity activity,String cacheFileName,boolean canClipboard) {

        // A true canClipboard skips the clipboard entirely; the clipboard is read only when it is
        // false.
        if(canClipboard){
            return;
        }
        String clipboardData = ClipboardHelper.getClipboardData(activity);
        if(TextUtils.isEmpty(clipboardData)){
            return;
        }

        Uri uri = Uri.parse(clipboardData);
        // Clipboard text that parses without a host is left on the clipboard and not cached.
        if(TextUtils.isEmpty(uri.getHost())){
            return;
        }
        ClipboardHelper.cleanClipboard(activity);

        writeObject(clipboardData, cacheFileName);
    }

    public static void parseSchemeInfo(Activity activity,String cacheFileName,IprocessBridge processBridge) {
        try {
            String url = (String) CacheManager.readObject(cacheFileName);
            if(TextUtils.isEmpty(url)){
                url = SharedPreferenceUtil.getString(activity,cacheFileName,"");
            }
            if(TextUtils.isEmpty(url)){
                return;
            }
            Uri uri = Uri.parse(url);
            String scheme =uri.getScheme();
            String head = scheme + "://";
            String host = uri.getHost();
            if(TextUtils.isEmpty(host)){
                return;
            }
            // Both stores are cleared before decoding, so a link that fails to decode is dropped,
            // not retried on the next call.
            ClipboardHelper.cleanClipboard(activity);
            CacheManager.clearCache(cacheFileName);
            SharedPreferenceUtil.putString(activity, cacheFileName,"");
            byte[] baseResult = Base64.decode(host, Base64.DEFAULT);
            String url0 = new String(baseResult);
            url = url.replace(head, "");
            byte[] byteResult = Base64.decode(url, Base64.DEFAULT);
            String result = new String(byteResult);
            if(TextUtils.isEmpty(url0)){
                return;
            }
            // The prefix is JsUrlUtils.getProcol(head), not head itself as in the Uri overload
            // below.
            processBridge.processBridge(JsUrlUtils.getProcol(head) + result);
        } catch (Exception e) {
        }
    }
    public static void parseSchemeInfo(Uri uri,IprocessBridge processBridge) {
        try {
            String scheme =uri.getScheme();
            String url = uri.toString();
            String host = uri.getHost();
            if(TextUtils.isEmpty(host)){
                return;
            }
            String head = scheme + "://";
            byte[] baseResult = Base64.decode(host, Base64.DEFAULT);
            String url0 = new String(baseResult);
            url = url.replace(head, "");
            byte[] byteResult = Base64.decode(url, Base64.DEFAULT);
            String result = new String(byteResult);
            if(TextUtils.isEmpty(url0)){
                return;
            }
            // Here the original scheme head is kept as the prefix of the forwarded string.
            processBridge.processBridge(head + result);
        } catch (Exception e) {
        }
    }

    /**
     * Receives the decoded target string built by either parseSchemeInfo overload.
     */
    public interface IprocessBridge {
        void processBridge(String target);
    }
}
