package com.bellalia.yiyaorenim.im.ui.activity

import com.bellalia.yiyaorenim.im.model.YyrImSettingItem
import java.util.Comparator
import kotlin.comparisons.compareValues

// Items belonging to the given user sort before all others
internal class UserIdComparator<T>(private val userId: String) : Comparator<T> {

    /**
     * T must be YyrImSettingItem or the cast throws; false sorts before true, so matching ids come
     * first.
     */
    override fun compare(o1: T, o2: T): Int = compareValues(
        (o1 as YyrImSettingItem).userInfo.id != userId,
        (o2 as YyrImSettingItem).userInfo.id != userId)
}
