/*
 * Keeps a shared observer list and tries to register one default-network callback with the system
 * while the list is non-empty, removing the callback when the last observer leaves. Callback
 * events are posted to the main looper, and each delivery iterates a copy of the list taken under
 * the object's lock, so observers can unregister while being called. Connect events carry the type
 * reported by getNetworkType at delivery time.
 */
package com.bellalia.common.utils.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import com.bellalia.common.Cts

/**
 * Tells the registered observers when the device connects or loses its connection (on the main
 * thread). It listens to the system only while it has observers.
 */
object NetworkStateManager {

    private val observers = mutableListOf<NetworkStateObserver>()
    private val main = Handler(Looper.getMainLooper())
    private var callback: ConnectivityManager.NetworkCallback? = null

    @Synchronized
    fun registerObserver(observer: NetworkStateObserver) {
        if (!observers.contains(observer)) observers.add(observer)
        // If the context or ConnectivityManager is unavailable, listen returns early and leaves
        // callback null, so the next registration tries again.
        if (callback == null) listen()
    }

    @Synchronized
    fun unregisterObserver(observer: NetworkStateObserver) {
        observers.remove(observer)
        if (observers.isEmpty()) stop()
    }

    private fun manager(): ConnectivityManager? =
        Cts.getContext()?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    private fun listen() {
        val cm = manager() ?: return
        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                main.post { snapshot().forEach { it.onNetworkConnect(getNetworkType()) } }
            }

            override fun onLost(network: Network) {
                main.post {
                    // A lost default network can be replaced by another, so disconnect is sent
                    // only when nothing is connected by the time the post runs.
                    if (getNetworkType() == NetworkType.NO_NETWORK) snapshot().forEach { it.onNetworkDisconnect() }
                }
            }
        }
        cm.registerDefaultNetworkCallback(cb)
        callback = cb
    }

    private fun stop() {
        val cb = callback ?: return
        callback = null
        try {
            manager()?.unregisterNetworkCallback(cb)
        } catch (e: IllegalArgumentException) {
            // already unregistered
        }
    }

    @Synchronized
    private fun snapshot(): List<NetworkStateObserver> = observers.toList()
}
