// Stand-in for the search SDK's index configuration error (checked).
package com.oplus.dmp.sdk.index.config;

public class ConfigException extends Exception {
    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(Throwable cause) {
        super(cause);
    }
}
