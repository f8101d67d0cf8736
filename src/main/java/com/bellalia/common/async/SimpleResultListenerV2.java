package com.bellalia.common.async;

/**
 * Outcome of a request of the Volley stack: onSuccess gets the envelope's data as JSON text,
 * onError the message (and, in the two-argument form, the result code), onDone comes last.
 */
public abstract class SimpleResultListenerV2 {

    public void onSuccess(String data) {
    }

    public void onError(String msg) {
    }

    /** An error with its result code; by default the code is dropped. */
    public void onError(String msg, int code) {
        onError(msg);
    }

    public void onDone() {
    }
}
