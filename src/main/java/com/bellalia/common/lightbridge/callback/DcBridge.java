package com.bellalia.common.lightbridge.callback;

import com.bellalia.common.lightbridge.LightAppNativeRequest;
import com.bellalia.common.lightbridge.LightAppNativeResponse;

/**
 * Base of the JS bridges: a page's call is dispatched (by LightAppWebViewClient) to the public
 * method of the bridge that has the call's name and takes (request, response).
 */
public abstract class DcBridge {

    public abstract void gotoCheckCourse(LightAppNativeRequest req, LightAppNativeResponse res);

    public abstract void inviteToJoinChat(LightAppNativeRequest req, LightAppNativeResponse res);

    public abstract void gotoIM(LightAppNativeRequest req, LightAppNativeResponse res);

    public abstract void getLocation(LightAppNativeRequest req, LightAppNativeResponse res);

    public abstract void openAppPage(LightAppNativeRequest req, LightAppNativeResponse res);

    public abstract void setMenuButton(LightAppNativeRequest req, LightAppNativeResponse res);

    public abstract void getBigPhotos(LightAppNativeRequest req, LightAppNativeResponse res);

    public abstract void getJumpLink(LightAppNativeRequest req, LightAppNativeResponse res);
}
