/*
 * Host-side hooks that StartupBridge stores and hands out: share support, business type, request
 * prefix, and user lookup by ids with results returned through UserInfoCallback.
 */
package com.bellalia.wwhappy.bridge;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.List;

public abstract class WWHappyEntryAbstract {

    /**
     * 是否支持分享
     */
    public abstract boolean isSupportShare();

    /**
     * 业务类型，不需要则返回null
     */
    @Nullable
    public abstract String getBusinessType();

    /**
     * 网络请求前缀（域名等），由业务方提供
     */
    public abstract String getBusinessRequestOrg();

    /**
     * 通过userIds获取用户信息
     */
    public abstract void getUserInfos(Context context, List<String> userIds, UserInfoCallback wwhappyUserInfoResultCallback);
}
