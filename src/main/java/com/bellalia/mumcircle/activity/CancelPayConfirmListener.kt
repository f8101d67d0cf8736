/*
 * When clicked, posts the loaded room's id with wayPay 1 to the waypay endpoint and hands the
 * answer to CancelPayCallBack, given this listener and the context.
 */
package com.bellalia.mumcircle.activity

import android.content.Context
import android.view.View
import com.bellalia.videolink.utils.http.OkHttpUtils

internal class CancelPayConfirmListener(val activity: CompanyMeetingRoomsDetailsActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        OkHttpUtils.post(activity.mThis as Context, "esy-equipment-manage/room/update/waypay")
                .params("id", activity.roomInfo.id)
                .params("wayPay", 1)
                .execute(CancelPayCallBack(this@CancelPayConfirmListener, activity.mThis as Context))
    }

}
