/*
 * Receives the outcome of the group avatar update request and, on result code 1, confirms with a
 * toast, shows the first uploaded URL in the settings screen's avatar view and closes the progress
 * dialog.
 */
package com.bellalia.yiyaorenim.im.ui.activity

import com.bumptech.glide.Glide
import com.bellalia.common.media.view.CircleImageView
import com.bellalia.common.utils.ToastUtil
import com.bellalia.imsdk.entity.GroupInfo2Bean
import com.bellalia.yiyaorenim.R

internal class AvatarUpdateResultCallback(private val callback: AvatarUploadCallback, private val picUrls: List<String>)
    : (Int, String?, GroupInfo2Bean.Data?) -> Unit {

    override fun invoke(resultCode: Int, message: String?, data: GroupInfo2Bean.Data?) {
        if (resultCode == 1) {
            ToastUtil.showToast(callback.activity.mThis, "头像设置成功")
            // The default circle head is shown if loading fails; first() throws if picUrls is
            // empty.
            Glide.with(callback.activity.mThis)
                .load(picUrls.first())
                .error(R.drawable.ic_default_circle_head)
                .into(callback.activity.findViewById<CircleImageView>(R.id.iv_avatar))
            callback.activity.mDialog.dismiss()
        }

    }
}
