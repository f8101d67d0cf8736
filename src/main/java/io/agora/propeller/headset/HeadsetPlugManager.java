/*
 * Keeps one process-wide list of headset plug listeners and fans each plug event out to them. The
 * wired and Bluetooth receivers call notifyHeadsetPlugged on the lazily created singleton. A
 * listener is registered at most once, and any extraData is handed through unchanged.
 */
package io.agora.propeller.headset;

import java.util.ArrayList;
import java.util.List;

/** Hands headset plug changes (from the broadcast receivers) on to the listeners registered. */
public class HeadsetPlugManager {
    private static HeadsetPlugManager instance;
    private final List<IHeadsetPlugListener> listeners = new ArrayList<>();

    public static synchronized HeadsetPlugManager getInstance() {
        if (instance == null) {
            instance = new HeadsetPlugManager();
        }
        return instance;
    }

    public synchronized void registerHeadsetPlugListener(IHeadsetPlugListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void unregisterHeadsetPlugListener(IHeadsetPlugListener listener) {
        listeners.remove(listener);
    }

    public void notifyHeadsetPlugged(boolean plugged, Object... extraData) {
        List<IHeadsetPlugListener> copy;
        // The listeners run on a copy made under the lock, not inside it. A listener may then
        // register or unregister during its callback without a ConcurrentModificationException,
        // and a slow listener does not block other threads.
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (IHeadsetPlugListener l : copy) {
            l.notifyHeadsetPlugged(plugged, extraData);
        }
    }
}
