/*
 * Opens the activity's edit dialog for the time limit, with MonthUseInputSetup preparing the input
 * and MonthUseMinuteUpdater acting on the confirmed text.
 */
package com.bellalia.mumcircle.activity

import android.view.View
import com.bellalia.yiyaorenim.R

internal class LimitDescClickListener(private val activity: CompanyMeetingRoomsDetailsActivity) : View.OnClickListener {

    override fun onClick(it: View) {
        activity.showEditDialog(activity.getString(R.string.yyr_change_the_time_limit),
                activity.getString(R.string.yyr_please_enter_the_time), MonthUseInputSetup,
                MonthUseMinuteUpdater(activity))
    }

}
