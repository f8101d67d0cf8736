package com.bellalia.imsdk.net;

/**
 * Addresses of the IM API. IM_BASE_URL is the app's server as ImSdk.changeIp set it (always with
 * a trailing "/"); the whole app builds its API urls on it. WS_URL is the websocket of the assist.
 */
public class PollingURLs {
    public static String IM_BASE_URL = "";
    public static String WS_URL = "";

    public static void setBaseUrl(String url) {
        if (url == null) url = "";
        IM_BASE_URL = url.endsWith("/") || url.isEmpty() ? url : url + "/";
    }

    public static String poll() {
        return IM_BASE_URL + "im/msg/poll";
    }

    public static String sendMsg() {
        return IM_BASE_URL + "im/msg/send";
    }

    public static String sendEvent() {
        return IM_BASE_URL + "im/event/send";
    }

    public static String forwardMsg() {
        return IM_BASE_URL + "im/msg/forward";
    }

    public static String msgListByIds() {
        return IM_BASE_URL + "im/msg/listByIds";
    }

    public static String groupInfo() {
        return IM_BASE_URL + "im/group/info";
    }

    public static String createGroup() {
        return IM_BASE_URL + "im/group/create";
    }

    public static String groupUsers() {
        return IM_BASE_URL + "im/group/users";
    }

    public static String groupSet() {
        return IM_BASE_URL + "im/group/set";
    }

    public static String delGroup() {
        return IM_BASE_URL + "im/group/delGroup";
    }

    public static String delGroupUser() {
        return IM_BASE_URL + "im/group/delGroupUser";
    }

    public static String updateGroupName() {
        return IM_BASE_URL + "im/group/updateName";
    }

    public static String updateGroupPic() {
        return IM_BASE_URL + "im/group/updatePic";
    }

    public static String togglePush() {
        return IM_BASE_URL + "im/group/togglePush";
    }

    public static String removeGroup() {
        return IM_BASE_URL + "im/group/remove";
    }

    public static String topGroup() {
        return IM_BASE_URL + "im/group/top";
    }

    public static String clearGroupMsg() {
        return IM_BASE_URL + "im/group/clearMsg";
    }

    public static String exitGroup() {
        return IM_BASE_URL + "im/group/exit";
    }

    public static String replyUserList() {
        return IM_BASE_URL + "im/msg/replyUserList";
    }

    public static String getUploadToken() {
        return IM_BASE_URL + "file/qiniu/uploadToken";
    }

    public static String isNewInMyFiles() {
        return IM_BASE_URL + "im/file/isNew/";
    }

    public static String myFiles() {
        return IM_BASE_URL + "im/file/myFiles";
    }

    public static String sendNewFiles() {
        return IM_BASE_URL + "im/file/sendNewFiles";
    }
}
