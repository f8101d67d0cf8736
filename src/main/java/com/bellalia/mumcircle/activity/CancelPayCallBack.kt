/*
 * Reacts to a successful cancel-payment request. It shows a toast, posts an
 * EventCancelBoxMeetingPay on the default EventBus, and then has the listener's activity reload
 * its room info.
 */
package com.bellalia.mumcircle.activity

import android.content.Context
import com.bellalia.android.auto.router.YiyaorenIMapi.model.EventCancelBoxMeetingPay
import com.bellalia.common.utils.ToastUtil
import com.bellalia.videolink.utils.http.LoadingCommonCallBack
import com.bellalia.yiyaorenim.R
import org.greenrobot.eventbus.EventBus

internal class CancelPayCallBack(private val listener: CancelPayConfirmListener, context: Context) : LoadingCommonCallBack<Any>(context) {
    override fun onSuccess(o: Any?, errorCode: Int, errorMsg: String?) {
        ToastUtil.show(listener.activity.mThis as Context, listener.activity.getString(R.string.yyr_cancel_success))
        EventBus.getDefault().post(EventCancelBoxMeetingPay())
        // The reload runs after the event is posted, so subscribers hear of the cancellation
        // first.
        listener.activity.getRoomInfo()
    }

}
