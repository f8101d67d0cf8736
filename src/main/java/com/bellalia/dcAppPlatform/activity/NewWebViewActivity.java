/*
 * Web screen that makes itself the bridge for page calls. Each bridge callback here has an empty
 * body, and WebActivityForCompany overrides setTitle and setMenuButton.
 */
package com.bellalia.dcAppPlatform.activity;

import android.view.View;

import com.bellalia.common.lightbridge.LightAppNativeRequest;
import com.bellalia.common.lightbridge.LightAppNativeResponse;
import com.bellalia.common.lightbridge.callback.LightJSBridge;

public class NewWebViewActivity extends WebViewActivity implements View.OnClickListener, LightJSBridge {

    /** This screen is the bridge the page calls. */
    @Override
    public LightJSBridge getLightBridge() {
        // Returning this instead of the parent's null sends page requests to these overrides, or
        // to a subclass's versions where one replaces them.
        return this;
    }

    @Override
    public void setMenuButton(LightAppNativeRequest request, LightAppNativeResponse responseCallback) {

    }

    @Override
    public void setTitle(LightAppNativeRequest request, LightAppNativeResponse responseCallback) {

    }

    @Override
    public void getBigPhotos(LightAppNativeRequest request, LightAppNativeResponse responseCallback) {

    }

    @Override
    public void getJumpLink(LightAppNativeRequest request, LightAppNativeResponse responseCallback) {

    }

    @Override
    public void onClick(View v) {

    }
}
