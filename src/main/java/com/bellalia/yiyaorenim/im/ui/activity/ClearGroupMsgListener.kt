/*
 * Handles the server reply to clearing a group's messages, closing the progress dialog on both
 * paths. Success deletes the group's locally stored messages, sets the group's stored content to
 * an empty string and clears each screen reached by forAllGroupActivity. Error shows the server's
 * message as a toast.
 */
package com.bellalia.yiyaorenim.im.ui.activity

import com.bellalia.common.async.SimpleResultListener
import com.bellalia.common.utils.ToastUtil
import com.bellalia.imsdk.db.dao.ChatGroupDao
import com.bellalia.imsdk.db.dao.ChatMessageDao

internal class ClearGroupMsgListener(private val event: ClearChatRecordClickEvent) :
    SimpleResultListener {

    override fun onSuccess() {
        event.activity.mDialog.dismiss()
        ChatMessageDao().clearMsgInGroup(event.activity.groupId)
        val groupDao = ChatGroupDao()
        groupDao.changeContent(event.activity.groupId, "")
        event.activity.forAllGroupActivity(ClearChatMessagesAction)
    }

    override fun onError(msg: String) {
        event.activity.mDialog.dismiss()
        ToastUtil.showToast(event.activity.mThis, msg)
    }
}
