/*
 * Callback for a payment request that keeps a PayConfirmListener to reach its activity. On success
 * it posts EventCancelBoxMeetingPay, then reloads the room through getRoomInfo.
 */
package com.bellalia.mumcircle.activity

import android.content.Context
import com.bellalia.android.auto.router.YiyaorenIMapi.model.EventCancelBoxMeetingPay
import com.bellalia.videolink.utils.http.LoadingCommonCallBack
import org.greenrobot.eventbus.EventBus

class PayCallback(private val action: PayConfirmListener, context: Context) : LoadingCommonCallBack<Any?>(context) {
    override fun onSuccess(t: Any?, resultCode: Int, resultMsg: String?) {
        EventBus.getDefault().post(EventCancelBoxMeetingPay())
        action.activity.getRoomInfo()
    }
}
