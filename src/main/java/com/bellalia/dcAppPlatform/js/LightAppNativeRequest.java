package com.bellalia.dcAppPlatform.js;

/**
 * 页面经 "Bellalia_SimpleBridge:" 发来的调用：同一个 common.lightbridge.LightAppNativeRequest
 * （parse、getMethod、getParams、getCallbackId、setContext）。
 */
public class LightAppNativeRequest extends com.bellalia.common.lightbridge.LightAppNativeRequest {
}
