package com.bellalia.imsdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bellalia.imsdk.net.ImPolling;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.imsdk.out.ImObserverManager;
import com.bellalia.imsdk.out.OnImSdkListener;

/**
 * Facade of the IM SDK: the application context, the directories of received media, the server
 * (changeIp) and the signed-in user. The host app calls initSdk first, then changeIp with the
 * address AppConfig gives, then initUser.
 */
public class ImSdk {
    private static ImSdk instance;

    public Context context;
    public String appDir;
    public String voicesDir;
    public String videosDir;
    public String picturesDir;

    public String accessToken;
    public String userId;
    public String userName;
    public String nickName;
    public String userAvatar;

    public String agentInfo;
    public boolean showGroupNotify;
    public boolean useOwnNotify;
    public boolean showChatUserName;
    public boolean useSecret;
    public boolean initManagerSet;

    public static synchronized ImSdk getInstance() {
        if (instance == null) {
            instance = new ImSdk();
        }
        return instance;
    }

    public void initSdk(Application app, String appDir, String voicesDir, String videosDir, String picturesDir) {
        this.context = app.getApplicationContext();
        this.appDir = appDir;
        this.voicesDir = voicesDir;
        this.videosDir = videosDir;
        this.picturesDir = picturesDir;
    }

    /** Points the IM (and the app's API host) at url; wsUrl is the websocket of the assist. */
    public void changeIp(String url, String wsUrl) {
        PollingURLs.setBaseUrl(url);
        PollingURLs.WS_URL = wsUrl;
        ImPolling.getInstance().reconnect();
    }

    public OnImSdkListener getImSdkListener() {
        return ImObserverManager.imSdkListener;
    }

    public void setImSdkListener(OnImSdkListener listener) {
        ImObserverManager.imSdkListener = listener;
    }

    public void initUser(String token, String userId, String userName, String nickName, String avatar) {
        initUser(token, userId, userName, nickName, avatar, true);
    }

    /** Sets the signed-in user; a new user id restarts polling from scratch in that user's tables. */
    public void initUser(String token, String userId, String userName, String nickName, String avatar, boolean startPolling) {
        boolean changed = !TextUtils.equals(this.userId, userId);
        this.accessToken = token;
        this.userId = userId;
        this.userName = userName;
        this.nickName = nickName;
        this.userAvatar = avatar;
        if (changed) {
            ImPolling.getInstance().resetUser();
        }
        if (startPolling && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            ImPolling.getInstance().start();
        }
    }

    public void changeAvatar(String url) {
        this.userAvatar = url;
    }

    public void initIMBaseInfo(String agentInfo, boolean showGroupNotify, boolean useOwnNotify, boolean showChatUserName, boolean useSecret) {
        this.agentInfo = agentInfo;
        this.showGroupNotify = showGroupNotify;
        this.useOwnNotify = useOwnNotify;
        this.showChatUserName = showChatUserName;
        this.useSecret = useSecret;
    }

    public void initImManagerSetInfo(boolean managerSet) {
        this.initManagerSet = managerSet;
    }
}
