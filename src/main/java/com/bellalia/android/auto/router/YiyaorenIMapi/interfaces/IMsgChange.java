/*
 * A single callback with no arguments that signals a message change without saying which message
 * changed.
 */
package com.bellalia.android.auto.router.YiyaorenIMapi.interfaces;

public interface IMsgChange {
    void OnMsgChange();
}
