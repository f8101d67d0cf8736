/*
 * Sets the group name held by a GroupNameUpdater as the title of a chat screen.
 */
package com.bellalia.yiyaorenim.im.ui.activity

import com.bellalia.imsdk.activities.ChatActivityV2

internal class ChatTitleSetter(private val updater: GroupNameUpdater) : (ChatActivityV2) -> Unit {

    override fun invoke(it: ChatActivityV2) = it.setTilePub(updater.name)

}
