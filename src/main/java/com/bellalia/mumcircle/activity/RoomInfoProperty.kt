/*
 * Gives a mutable property reference to the roomInfo field of a
 * CompanyMeetingRoomsDetailsActivity. Callers can then read and write it through a
 * KMutableProperty0.
 */
package com.bellalia.mumcircle.activity

import com.bellalia.android.auto.router.YiyaorenIMapi.model.RoomInfo
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class RoomInfoProperty(receiver: CompanyMeetingRoomsDetailsActivity) : MutablePropertyReference0Impl(
        receiver, CompanyMeetingRoomsDetailsActivity::class.java, "roomInfo",
        "getRoomInfo()Lcom/bellalia/android/auto/router/YiyaorenIMapi/model/RoomInfo;", 0) {
    override fun get(): Any? {
        return (receiver as CompanyMeetingRoomsDetailsActivity).roomInfo
    }

    /**
     * Casting to non-null RoomInfo throws on null or on any other type.
     */
    override fun set(value: Any?) {
        (receiver as CompanyMeetingRoomsDetailsActivity).roomInfo = value as RoomInfo
    }

}
