package com.bellalia.common.utils.network;

/** The kind of the active connection. */
public enum NetworkType {
    NO_NETWORK, WIFI, MOBILE, OTHER
}
