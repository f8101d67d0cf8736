/*
 * Makes every chat screen built on this base use AppImMsgHandler for message clicks.
 */
package com.bellalia.videolink.im;

import com.bellalia.imsdk.activities.ChatActivityV2;
import com.bellalia.imsdk.out.ImMsgHandler;

public abstract class AppBaseChatActivity extends ChatActivityV2 {
    @Override
    protected ImMsgHandler makeMsgHandler() {
        return new AppImMsgHandler(this);
    }
}
