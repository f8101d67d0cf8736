/*
 * Closes the pay dialog first, then posts the room's id with wayPay 0 to the waypay endpoint and
 * leaves the answer to PayCallback.
 */
package com.bellalia.mumcircle.activity

import com.bellalia.mumcircle.views.BoxMeetingPayDialog
import com.bellalia.videolink.utils.http.OkHttpUtils

class PayConfirmListener(val activity: CompanyMeetingRoomsDetailsActivity, private val payDialog: BoxMeetingPayDialog) : () -> Unit {
    override fun invoke() {
        payDialog.dismiss()
        OkHttpUtils.post(activity.mThis!!, "esy-equipment-manage/room/update/waypay")
                .params("id", activity.roomInfo!!.id)
                .params("wayPay", 0)
                .execute(PayCallback(this, activity.mThis!!))
    }
}
