package io.agora.propeller.headset;

/** Told when a wired or Bluetooth headset is plugged in or out. */
public interface IHeadsetPlugListener {
    void notifyHeadsetPlugged(boolean plugged, Object... extraData);
}
