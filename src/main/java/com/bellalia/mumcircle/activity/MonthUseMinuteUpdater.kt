/*
 * Parses a string as an Int and passes it to the activity's updateName under the key
 * monthUseMinute.
 */
package com.bellalia.mumcircle.activity

import kotlin.jvm.internal.Lambda

internal class MonthUseMinuteUpdater(private val activity: CompanyMeetingRoomsDetailsActivity) : Lambda<Unit>(1), (String) -> Unit {

    override fun invoke(it: String) {
        // toInt throws NumberFormatException on empty or non-digit text.
        activity.updateName(hashMapOf("monthUseMinute" to it.toInt()))
    }

}
