/*
 * Handles the logout confirm click by sending a GET to the room logout endpoint with the current
 * room's id. On success it shows a toast and posts EventRefreshCompanyRoomList on the default
 * EventBus, so room-list subscribers can reload. It then finishes the activity. The activity and
 * its room are reached through the ExistsNotStopCallBack passed in.
 */
package com.bellalia.mumcircle.activity

import android.view.View
import com.bellalia.android.auto.router.YiyaorenIMapi.model.EventRefreshCompanyRoomList
import com.bellalia.common.utils.ToastUtil
import com.bellalia.videolink.utils.http.CommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils
import com.bellalia.yiyaorenim.R
import org.greenrobot.eventbus.EventBus

internal class LogoutConfirmListener(private val callback: ExistsNotStopCallBack) : View.OnClickListener {
    /**
     * Runs only after the user confirms in the dialog from ExistsNotStopCallBack.
     */
    override fun onClick(it: View) {
        // roomInfo!! throws if no room is loaded yet, so no request is sent in that case.
        OkHttpUtils.get(callback.activity.mThis, "esy-equipment-manage/room/logout")
                .params("id", callback.activity.roomInfo!!.id)
                .execute(object : CommonCallBack<Any?>() {
                    override fun onSuccess(t: Any?, resultCode: Int, resultMsg: String?) {
                        ToastUtil.show(callback.activity.mThis, callback.activity.getString(R.string.yyr_logout_successful))
                        EventBus.getDefault().post(EventRefreshCompanyRoomList())
                        callback.activity.finish()
                    }
                })
    }
}
