/*
 * Shows a one-item drop-down under iv_more for the loaded room. It offers logout (id 1) when
 * roomInfo.type is 0, otherwise stop paying (id 2). RoomMorePopItemListener, given this listener,
 * gets the item click. Nothing shows while roomInfo is null.
 */
package com.bellalia.mumcircle.activity

import android.view.View
import com.bellalia.videolink.entity.SimplePopItemInfo
import com.bellalia.videolink.dialog.SimplePop
import com.bellalia.yiyaorenim.R

internal class MoreClickListener(val activity: CompanyMeetingRoomsDetailsActivity) : View.OnClickListener {

    override fun onClick(it: View) {
        activity.roomInfo?.run {
            val list = if (activity.roomInfo?.type == 0)
                arrayListOf(SimplePopItemInfo(activity.getString(R.string.yyr_logout), 1))
            else
                arrayListOf(SimplePopItemInfo(activity.getString(R.string.yyr_stop_paying_for_it), 2))
            val sp = SimplePop(activity.mThis!!, list)
            sp.setOnItemClickListener(RoomMorePopItemListener(this@MoreClickListener))
            sp.showAsDropDown(activity.findViewById(R.id.iv_more))
        }
    }

}
