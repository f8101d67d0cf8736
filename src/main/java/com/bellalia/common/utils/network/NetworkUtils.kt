/*
 * The function is top-level, so Java callers reach it as NetworkUtilsKt.getNetworkType().
 */
@file:JvmName("NetworkUtilsKt")

package com.bellalia.common.utils.network

import android.content.Context
import android.net.ConnectivityManager
import com.bellalia.common.Cts

/** The kind of the active connection of the app's context; NO_NETWORK when not connected. */
@Suppress("DEPRECATION")
fun getNetworkType(): NetworkType {
    val context: Context = Cts.getContext() ?: return NetworkType.NO_NETWORK
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        ?: return NetworkType.NO_NETWORK
    val info = cm.activeNetworkInfo
    // A missing active network and one whose isConnected is false, such as one still connecting,
    // both map to NO_NETWORK.
    if (info == null || !info.isConnected) return NetworkType.NO_NETWORK
    // Any transport other than Wi-Fi or mobile, such as ethernet, falls into OTHER.
    return when (info.type) {
        ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
        ConnectivityManager.TYPE_MOBILE -> NetworkType.MOBILE
        else -> NetworkType.OTHER
    }
}
