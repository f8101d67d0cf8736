package com.bellalia.videolink.utils

import android.content.Context
import android.content.Intent

/**
 * Starts clazz through an explicit Intent carrying no extras or flags.
 */
fun <T> Context.startActivity(clazz:Class<T>) {
    startActivity(Intent(this,clazz))
}
