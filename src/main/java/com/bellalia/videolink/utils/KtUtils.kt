package com.bellalia.videolink.utils

import android.content.Context
import android.content.Intent

/**
 * Starts clazz through an explicit Intent carrying no extras or flags.
 */
fun <T> Context.startActivity(clazz:Class<T>) {
    startActivity(Intent(this,clazz))
}

/**
 * Same, for a class given as type argument: startActivity<SomeActivity>().
 */
inline fun <reified T> Context.startActivity() {
    startActivity(T::class.java)
}
