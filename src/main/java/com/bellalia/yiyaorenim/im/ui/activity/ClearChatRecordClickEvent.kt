/*
 * Confirm handler for the clear-history dialog: shows the progress dialog, asks the server to
 * clear the group's messages with ClearGroupMsgListener handling the reply, and closes the confirm
 * dialog, while cancelling only closes it.
 */
package com.bellalia.yiyaorenim.im.ui.activity

import com.bellalia.common.widget.CustomDialog
import com.bellalia.imsdk.service.ImRequestManager

internal class ClearChatRecordClickEvent(
    val activity: YyrImGroupSettingActivity) : CustomDialog.CustomClickEvent {

    override fun onClick(customDialog: CustomDialog) {
        activity.mDialog.show()
        ImRequestManager.clearGroupMsg(activity.groupId, ClearGroupMsgListener(this))
        customDialog.dismiss()
    }

    override fun onDismiss(customDialog: CustomDialog) = customDialog.dismiss()
}
