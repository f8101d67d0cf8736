package com.bellalia.videolink.tools;

import com.bellalia.yiyaorencommon.web.YyrLightBridge;

/**
 * The JS bridge of the app's web pages (LightWebActivity, meeting web views): the app's light-app
 * bridge, YyrLightBridge.
 */
public class AppLightBridge extends YyrLightBridge {
}
