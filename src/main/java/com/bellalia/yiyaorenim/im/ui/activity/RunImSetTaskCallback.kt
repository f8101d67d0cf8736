/*
 * Network callback for group setting requests made through runImSetTask. A reply with result code
 * 1 goes to the block with the raw body as message. Any other code goes through onFailure, which
 * passes the error message instead, and the -1 given there is not forwarded, because the block
 * receives responseBean.resultCode. The block therefore sees every outcome and must check the code
 * itself.
 */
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

    override fun onSuccessful(body: String, responseBean: ResponseBean<GroupInfo2Bean .Data>) {
        if (responseBean.resultCode == 1) {
            block(responseBean.resultCode, body, responseBean.data)
        } else onFailure(-1, responseBean.errorMsg, responseBean.errorMsg, responseBean)

        // Runs for a delGroupUser response with code 1; the title then refreshes with
        // the count.
        if (url == PollingURLs.delGroupUser() && responseBean.resultCode == 1) activity.userCount = activity.userCount - 1
        // The title is refreshed after every successful response, whatever the result code.
        activity.setGroupTitle()
    }

    override fun onFailure(code: Int, msg: String, body: String, responseBean: ResponseBean<GroupInfo2Bean.Data>) {
        block(responseBean.resultCode, msg, responseBean.data)
    }

    override fun onFinish() {
        activity.mDialog.dismiss()
    }
}
