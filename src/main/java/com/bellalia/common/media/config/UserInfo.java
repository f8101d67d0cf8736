package com.bellalia.common.media.config;

import android.content.Context;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dcuser.model.data.DcUserDB;

/** The older accessor of the logged-in user, read from the user store. */
public class UserInfo {

    private static UserInfo sInstance;
    private final Context context;

    private UserInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UserInfo getInstance(Context context) {
        if (sInstance == null) sInstance = new UserInfo(context);
        return sInstance;
    }

    public String getId() {
        return DcUserDB.getUserId();
    }

    public String getContextToken() {
        return DcUserDB.getToken();
    }

    public String getUserName() {
        return DcUserDB.getUserName();
    }

    /** The company the user picked last ("companyId_temp"), or "". */
    public String getCompanyId() {
        return SharedPreferenceUtil.getString(context, "companyId_temp", "");
    }
}
