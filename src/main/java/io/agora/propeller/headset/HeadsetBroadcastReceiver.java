/*
 * Turns the system's wired-headset plug broadcast into a call on the shared HeadsetPlugManager. It
 * passes true when the intent's "state" extra is 1 and false for any other value; intents without
 * that extra are ignored.
 */
package io.agora.propeller.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Wired headset plug (Intent.ACTION_HEADSET_PLUG, extra "state" 1 in / 0 out). */
public class HeadsetBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.hasExtra("state")) {
            HeadsetPlugManager.getInstance().notifyHeadsetPlugged(intent.getIntExtra("state", 0) == 1);
        }
    }
}
