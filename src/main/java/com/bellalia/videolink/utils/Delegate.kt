package com.bellalia.videolink.utils

import android.app.Activity
import android.os.Parcelable
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Reads a Parcelable intent extra of the activity under key, e.g.
 * `val info: ApplyDoctorInfo by extra("doctorInfo")`.
 */
class Delegate<T : Parcelable>(private val key: String) : ReadOnlyProperty<Activity, T> {
    override fun getValue(thisRef: Activity, property: KProperty<*>): T {
        return thisRef.intent.getParcelableExtra<T>(key)!!
    }
}
