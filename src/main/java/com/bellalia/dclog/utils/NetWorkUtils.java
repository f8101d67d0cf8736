/*
 * Singleton used by the logs to read the device's network details: the first non-loopback IPv4
 * address and the active network type.
 */
package com.bellalia.dclog.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bellalia.common.Cts;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** The device's IPv4 address and network type, for the logs. */
public final class NetWorkUtils {
    public static final NetWorkUtils INSTANCE = new NetWorkUtils();

    private NetWorkUtils() {
    }

    public String getIp(Context context) {
        try {
            // Interfaces and addresses are checked in the order the system lists them, and the
            // first IPv4 address that is not loopback wins; IPv6 addresses are passed over.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // no interface readable
        }
        // Reached when no address qualifies or when listing the interfaces throws.
        return "";
    }

    /** "WIFI", "MOBILE", another type name, or "NONE". */
    public String getNetWorkType() {
        // The network type comes from the app context held by Cts, not from a parameter.
        Context c = Cts.getContext();
        if (c == null) {
            return "NONE";
        }
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // The system type name is upper-cased, e.g. "WIFI".
        return info.getTypeName().toUpperCase();
    }
}
