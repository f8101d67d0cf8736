package com.bellalia.yiyaorenim.im.ui.activity

import com.bellalia.imsdk.entity.GroupInfo2Bean
import com.bellalia.imsdk.net.PollingURLs
import com.bellalia.net.bean.ResponseBean
import com.bellalia.net.response.SimpleResponseCallback

/**
 * 发起IM设置任务回调
 */
internal class RunImSetTaskCallback(
    private val activity: YyrImGroupSettingActivity,
    private val block: (Int, String?, GroupInfo2Bean.Data?) -> Unit,
    private val url: String) : SimpleResponseCallback<GroupInfo2Bean.Data>() {

    override fun onSuccessful(p0: String, p1: ResponseBean<GroupInfo2Bean .Data>) {
        // Only code 1 reaches block as success; other codes go through onFailure, which passes the
        // response's own code.
        if (p1.resultCode == 1) {
            block(p1.resultCode, p0, p1.data)
        } else onFailure(-1, p1.errorMsg, p1.errorMsg, p1)

        // Runs for a delGroupUser response with code 1; the title then refreshes with
        // the count.
        if (url == PollingURLs.delGroupUser() && p1.resultCode == 1) activity.userCount = activity.userCount - 1
        activity.setGroupTitle()
    }

    override fun onFailure(p0: Int, p1: String, p2: String, p3: ResponseBean<GroupInfo2Bean.Data>) {
        block(p3.resultCode, p1, p3.data)
    }

    /**
     * The progress dialog is closed here rather than in each result path.
     */
    override fun onFinish() {
        activity.mDialog.dismiss()
    }
}
