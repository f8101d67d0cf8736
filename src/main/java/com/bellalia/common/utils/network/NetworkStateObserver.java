/*
 * NetworkStateManager calls these on the main thread when connection is gained or lost.
 */
package com.bellalia.common.utils.network;

public interface NetworkStateObserver {
    void onNetworkConnect(NetworkType type);

    void onNetworkDisconnect();
}
