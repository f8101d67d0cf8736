/*
 * Callbacks, given a Context, that start a login screen with a request code and share a
 * CommonShareBean.
 */
package com.bellalia.yiyaorencommon.web.ui;

import android.content.Context;

import com.bellalia.yiyaorencommon.entity.CommonShareBean;

public interface AppCallBack {

    void startLoginActivity(Context context,int requestCode);

    void share(Context context,CommonShareBean  share);
}
