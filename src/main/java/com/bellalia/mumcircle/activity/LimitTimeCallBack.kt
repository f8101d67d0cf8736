/*
 * Sets tv_time once the room's usable-time answer arrives, by then fetching the company's duration
 * pool. It adds to roomInfo.timeVolume the smaller of the usable seconds and the pool's time,
 * divided by 60. With no usable time, the pool's time alone is used. The pool request only starts
 * after the first answer succeeds.
 */
package com.bellalia.mumcircle.activity

import android.widget.TextView

import com.bellalia.mumcircle.entity.DurationPoolInfo
import com.bellalia.mumcircle.entity.MeetingUsableTimeInfo
import com.bellalia.videolink.utils.http.CommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils
import com.bellalia.yiyaorenim.R

/**
 * 更新 view
 */
class LimitTimeCallBack(
    private val activity: CompanyMeetingRoomsDetailsActivity
) : CommonCallBack<MeetingUsableTimeInfo>() {
    override fun onSuccess(
        result: MeetingUsableTimeInfo?,
        resultCode: Int,
        resultMsg: String?
    ) {
        val usableTime = result?.usableTime
        OkHttpUtils.get(
            activity.mThis,
            String.format(
                "duration-account/account/duration/getDetail/%s/%s/%s",
                "1",
                "2",
                activity.roomInfo.companyId
            )
        ).execute(object : CommonCallBack<DurationPoolInfo>() {
            override fun onSuccess(
                result: DurationPoolInfo,
                resultCode: Int,
                resultMsg: String?
            ) {
                usableTime?.let {
                    // For example, usableTime 3000 against pool time 1200 adds 1200 / 60 = 20.
                    // usableTime 600 takes the else branch and adds 10. Equal values also take the
                    // else branch, with the same sum.
                    if (it > result.time) {
                        activity.findViewById<TextView>(R.id.tv_time).text =
                            (activity.roomInfo.timeVolume + result.time / 60).toString()
                    } else {
                        activity.findViewById<TextView>(R.id.tv_time).text =
                            (activity.roomInfo.timeVolume + it / 60).toString()
                    }
                } ?: run {
                    activity.findViewById<TextView>(R.id.tv_time).text =
                        (activity.roomInfo.timeVolume + result.time / 60).toString()
                }
            }
        })
    }
}
