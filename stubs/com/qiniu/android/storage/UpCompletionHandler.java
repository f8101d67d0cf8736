// Stand-in for the Qiniu Android SDK (see UploadManager): hears the end of an upload (the server's answer when ok).
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
