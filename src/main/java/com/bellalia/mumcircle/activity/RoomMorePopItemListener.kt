package com.bellalia.mumcircle.activity

import com.bellalia.videolink.dialog.SimplePop

internal class RoomMorePopItemListener(private val listener: MoreClickListener) : SimplePop.SimplePopItemClickListener {
    override fun onItemClick(which: Int) {
        // Ids come from MoreClickListener; any other value is ignored.
        when (which) {
            1 -> listener.activity.logout()
            2 -> listener.activity.cancelPay()
        }
    }

}
