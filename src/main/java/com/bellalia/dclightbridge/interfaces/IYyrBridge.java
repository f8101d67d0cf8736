/*
 * Declares the native operations a bridge offers to web light apps, among them login and share
 * popups, user info, return-button control, messages, identity and answer sheets. Every method
 * takes a request and a response object and returns nothing, so results go back through the
 * response. Each method uses one of two matching request/response pairs, the plain types or the
 * F-suffixed ones.
 */
package com.bellalia.dclightbridge.interfaces;

import com.bellalia.common.lightbridge.LightAppNativeRequest;
import com.bellalia.common.lightbridge.LightAppNativeRequestF;
import com.bellalia.common.lightbridge.LightAppNativeResponse;
import com.bellalia.common.lightbridge.LightAppNativeResponseF;

public interface IYyrBridge {

    void WXFQ(LightAppNativeRequest req, final LightAppNativeResponse res);

    void popLoginView(LightAppNativeRequestF req, final LightAppNativeResponseF res);

    void popShareView(LightAppNativeRequestF req, final LightAppNativeResponseF res);

    void getUserInfo(LightAppNativeRequestF req, final LightAppNativeResponseF res);

    void setReturnButton(LightAppNativeRequestF req, final LightAppNativeResponseF res);

    void getUserTokenPrivate(LightAppNativeRequest req, final LightAppNativeResponse res);

    void sendMessage(LightAppNativeRequest req, final LightAppNativeResponse res);

    void hideReturnButton(LightAppNativeRequestF req,  final LightAppNativeResponseF res);

    void getIdentity(LightAppNativeRequest req, final LightAppNativeResponse res);

    void enterAnswerSheet(LightAppNativeRequest req, final LightAppNativeResponse res);

}
