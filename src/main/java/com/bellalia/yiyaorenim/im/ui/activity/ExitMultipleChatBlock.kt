/*
 * Sends the group removal request with the current user's id as toUserId, passing the reply to
 * ExitMultipleChatResultCallback.
 */
package com.bellalia.yiyaorenim.im.ui.activity

import com.bellalia.dcuser.model.data.DcUserDB
import com.bellalia.imsdk.net.PollingURLs

internal class ExitMultipleChatBlock(val activity: YyrImGroupSettingActivity) : () -> Unit {

    override fun invoke() {
        activity.runImSetTask(PollingURLs.delGroup(), mapOf("toUserId" to DcUserDB.getUserId()),
            ExitMultipleChatResultCallback(this))
    }
}
