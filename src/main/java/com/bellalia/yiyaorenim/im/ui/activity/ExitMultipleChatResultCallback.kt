/*
 * Handles the reply to leaving the group. A code other than 1 toasts the server message, or the
 * stock failure text when that message is null. Code 1 deletes the group locally by id, signals a
 * message change, toasts success and finishes the settings activity with RESULT_OK.
 */
package com.bellalia.yiyaorenim.im.ui.activity

import android.app.Activity
import com.bellalia.common.media.utils.MedicineApplication
import com.bellalia.common.utils.ToastUtil
import com.bellalia.imsdk.entity.GroupInfo2Bean
import com.bellalia.yiyaorenim.R
import com.bellalia.yiyaorenim.impl.ImServices

internal class ExitMultipleChatResultCallback(
    private val block: ExitMultipleChatBlock) : (Int, String?, GroupInfo2Bean.Data?) -> Unit {

    override fun invoke(resultCode: Int, message: String?, data: GroupInfo2Bean.Data?) {
        if (resultCode != 1) {
            ToastUtil.showToast(MedicineApplication.context,
                message ?: block.activity.getString(R.string.im_exit_fail))
        } else {
            ImServices.getInstance().dao.deleteById(block.activity.groupId)
            ImServices.getInstance().onMsgChange()
            ToastUtil.showToast(MedicineApplication.context,
                block.activity.getString(R.string.im_exit_group_success))
            block.activity.setResult(Activity.RESULT_OK)
            block.activity.finish()
        }
    }
}
