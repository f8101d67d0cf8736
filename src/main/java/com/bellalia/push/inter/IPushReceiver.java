package com.bellalia.push.inter;

import android.content.Context;

/**
 * What the app does with what the push channel delivers (DcJReceiver forwards to it).
 */
public interface IPushReceiver {
    /** A notification arrived; message is its extra JSON. */
    void onReceivePassThroughMessage(Context context, String message);

    /** The user tapped a notification; message is its extra JSON. */
    void onNotificationMessageClicked(Context context, String message);

    /** A custom (non-notification) message arrived. */
    void onReceiveCustomMessage(Context context, String title, String content, String extras);
}
