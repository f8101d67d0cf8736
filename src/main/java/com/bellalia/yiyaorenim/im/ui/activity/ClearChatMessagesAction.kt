/*
 * Clears the messages shown in whatever chat screen it is applied to.
 */
package com.bellalia.yiyaorenim.im.ui.activity

import com.bellalia.imsdk.activities.ChatActivityV2

internal object ClearChatMessagesAction : (ChatActivityV2) -> Unit {

    override fun invoke(it: ChatActivityV2) = it.clearMsg()
}
