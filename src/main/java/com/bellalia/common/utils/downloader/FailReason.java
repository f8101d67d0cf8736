/*
 * Immutable value pairing a failure category with an optional throwable, both set once in the
 * constructor.
 */
package com.bellalia.common.utils.downloader;

/** Why a download failed: its kind and the error behind it. */
public class FailReason {

    public enum FailType {
        IO_ERROR, UNKNOWN
    }

    private final FailType type;
    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        // Gives e.g. "IO_ERROR: timeout" with a cause, or just "IO_ERROR" when cause is null.
        return type + (cause != null ? ": " + cause.getMessage() : "");
    }
}
