/*
 * Reports Bluetooth headset connection changes to the shared HeadsetPlugManager, passing
 * BluetoothProfile.HEADSET as extra data so listeners can tell it apart from a wired plug.
 */
package io.agora.propeller.headset.bluetooth;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.agora.propeller.headset.HeadsetPlugManager;

/** Bluetooth headset connection changes; the headset profile goes along as extra data. */
public class BluetoothHeadsetBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            // A missing EXTRA_STATE is read as disconnected, so it reports unplugged. Connecting
            // and disconnecting states match neither branch and send nothing.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                HeadsetPlugManager.getInstance().notifyHeadsetPlugged(true, BluetoothProfile.HEADSET);
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                HeadsetPlugManager.getInstance().notifyHeadsetPlugged(false, BluetoothProfile.HEADSET);
            }
        }
    }
}
