/*
 * Exposes the activity's roomInfo as a property object that can be read and written, always going
 * through the activity held as the receiver.
 */
package com.bellalia.mumcircle.activity

import com.bellalia.android.auto.router.YiyaorenIMapi.model.RoomInfo
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound reference to the activity's roomInfo property.
internal class RoomInfoReference(activity: CompanyMeetingRoomsDetailsActivity) : MutablePropertyReference0Impl(activity, CompanyMeetingRoomsDetailsActivity::class.java, "roomInfo", "getRoomInfo()Lcom/bellalia/android/auto/router/YiyaorenIMapi/model/RoomInfo;", 0) {

    /**
     * The receiver is the activity passed to the constructor, so this cast holds.
     */
    public override fun get(): Any? {
        return (receiver as CompanyMeetingRoomsDetailsActivity).roomInfo
    }

    /**
     * A null value, or one that is not a RoomInfo, makes this cast throw before anything is
     * assigned.
     */
    public override fun set(value: Any?) {
        (receiver as CompanyMeetingRoomsDetailsActivity).roomInfo = value as RoomInfo
    }
}
