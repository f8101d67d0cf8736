/*
 * Reacts to the image upload result: on error it closes the progress dialog and toasts either a
 * no-network message or the upload error text, and on success it sends the first uploaded URL
 * under the key name as the group's new picture through runImSetTask, with
 * AvatarUpdateResultCallback handling the reply.
 */
package com.bellalia.yiyaorenim.im.ui.activity

import com.bellalia.common.utils.CommonUtils
import com.bellalia.common.utils.ToastUtil
import com.bellalia.imsdk.net.PollingURLs
import com.bellalia.yiyaorencommon.utils.DcRxQiNiuUtils

/**
 * 修改头像回调函数
 */
internal class AvatarUploadCallback(val activity: YyrImGroupSettingActivity) :
    DcRxQiNiuUtils.QiNiuCallback {

    override fun onError(msg: String?) {
        activity.mDialog.dismiss()
        if (!CommonUtils.checkNetworkEnable(activity.mThis)) {
            ToastUtil.showToast(activity.mThis, "无网络可用，请检查连接或设置")
        } else {
            ToastUtil.showToast(activity.mThis, "头像上传失败" + msg)
        }
    }

    override fun onSuccess(picUrls: MutableList<String>) {
        activity.runImSetTask(PollingURLs.updateGroupPic(), mapOf("name" to picUrls.first()),
            AvatarUpdateResultCallback(this, picUrls))
    }
}
