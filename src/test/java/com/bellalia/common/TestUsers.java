package com.bellalia.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.videolink.utils.UserComment;

import server.AppServer;
import server.Users;

/** Test helper: a user of the app's server stand-in, signed in to the app as its login screen signs one in. */
public final class TestUsers {
    private TestUsers() {
    }

    /** Makes (or finds) the user of the phone on the server, stores it in the app as logged in; returns its row. */
    public static JSONObject login(AppServer app, String telephone, String name) {
        JSONObject user = Users.signUp(app, telephone, name);
        UserComment.updateCommonUser(JSON.parseObject(user.toJSONString(), LoginResult.UserBean.class),
                user.getString("accessToken"));
        return user;
    }
}
