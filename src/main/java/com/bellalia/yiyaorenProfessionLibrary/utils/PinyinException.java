/*
 * A runtime exception whose message can be replaced after it is built. getMessage and toString
 * return the replacement once it is set, and otherwise fall back to Throwable's normal message and
 * description.
 */
package com.bellalia.yiyaorenProfessionLibrary.utils;

public class PinyinException extends RuntimeException{
    private static final long serialVersionUID = 1L;
    /**
     * This is separate from Throwable's own message, and the constructors never fill it; only
     * setMessage does, so it stays null until that call.
     */
    private String message;

    public PinyinException() {
    }

    public PinyinException(String message) {
        super(message);
    }

    public PinyinException(Exception cause) {
        super(cause);
    }

    public PinyinException(Throwable cause) {
        super(cause);
    }

    public PinyinException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public String getMessage() {
        // When no replacement is set, this returns the message passed to the constructor or
        // derived from the cause, and it may be null.
        return message == null ? super.getMessage() : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Returns only the message set via setMessage; while it is null, falls back to the default description.
        return message == null ? super.toString() : message;
    }
}
