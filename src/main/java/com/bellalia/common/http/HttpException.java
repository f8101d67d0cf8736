package com.bellalia.common.http;

/** A request of the synchronous client that failed (network, HTTP status). */
public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
