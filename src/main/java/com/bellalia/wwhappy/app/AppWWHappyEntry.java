package com.bellalia.wwhappy.app;

import android.app.Application;
import android.content.Context;

import com.bellalia.common.AppConfig;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.wwhappy.bridge.UserInfoCallback;
import com.bellalia.wwhappy.bridge.WWHappyEntryAbstract;
import com.bellalia.wwhappy.bridge.WWHappyUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's side of the quiz module: sharing is on, prizes are paid in 学币, the module's
 * requests go to the server's /activity-wwh/ service and users are read from the account
 * service (/auth2/v2/user/getSimpleUser).
 */
public class AppWWHappyEntry extends WWHappyEntryAbstract {
    private final Application app;

    public AppWWHappyEntry(Application app) {
        this.app = app;
    }

    @Override
    public boolean isSupportShare() {
        return true;
    }

    @Override
    public String getBusinessType() {
        return "学币";
    }

    @Override
    public String getBusinessRequestOrg() {
        return "/activity-wwh/";
    }

    /**
     * Answers with the users the server knows, in its order; an error answers an empty list.
     */
    @Override
    public void getUserInfos(Context context, List<String> userIds, final UserInfoCallback callback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("userId", userIds == null ? new String[0] : userIds.toArray(new String[0]));
        String url = AppConfig.getEnvi(app, AppConfig.proEnvi) + "/auth2/v2/user/getSimpleUser";
        QuiclyHttpUtils request = QuiclyHttpUtils.createMap().post();
        request.setRequestJson(GsonUtil.getGson().toJson(body));
        request.request(url, UsersResponse.class, new QuiclyHttpUtils.Callback<UsersResponse>() {
            @Override
            public void call(boolean success, UsersResponse response, String message) {
                List<WWHappyUserInfo> users = success && response != null && response.data != null
                        ? response.data : new ArrayList<WWHappyUserInfo>();
                if (callback != null) callback.onUserInfoLoad(users);
            }
        });
    }

    public static class UsersResponse extends BaseResponse {
        public List<WWHappyUserInfo> data;
    }
}
