package com.bellalia.common.lightbridge.callback;

import com.bellalia.common.lightbridge.LightAppNativeRequest;
import com.bellalia.common.lightbridge.LightAppNativeResponse;

/** The calls a page makes on a web screen that is itself the bridge. */
public interface LightJSBridge {

    void setMenuButton(LightAppNativeRequest request, LightAppNativeResponse response);

    void setTitle(LightAppNativeRequest request, LightAppNativeResponse response);

    void getBigPhotos(LightAppNativeRequest request, LightAppNativeResponse response);

    void getJumpLink(LightAppNativeRequest request, LightAppNativeResponse response);
}
