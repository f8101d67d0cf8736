/*
 * Exposes a settable property reference to the activity's dEditName dialog field.
 */
package com.bellalia.mumcircle.activity

import android.app.Dialog

import kotlin.reflect.KMutableProperty0

val CompanyMeetingRoomsDetailsActivity.dEditNameReference: KMutableProperty0<Dialog>
    get() = this::dEditName
