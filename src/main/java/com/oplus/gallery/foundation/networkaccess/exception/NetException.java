package com.oplus.gallery.foundation.networkaccess.exception;

/**
 * A network request that could not be made (for example, the HTTP client is not set up).
 */
public class NetException extends Exception {
    public NetException(String message) {
        super(message);
    }

    public NetException(String message, Throwable cause) {
        super(message, cause);
    }
}
