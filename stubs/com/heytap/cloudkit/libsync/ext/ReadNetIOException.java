// Stand-in for the cloud SDK's network read failure.
package com.heytap.cloudkit.libsync.ext;

import java.io.IOException;

public class ReadNetIOException extends java.io.IOException {
    public ReadNetIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
