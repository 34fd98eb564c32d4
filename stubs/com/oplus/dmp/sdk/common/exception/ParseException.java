// Stand-in for the search SDK's parse exception (a checked exception thrown when a value or a query can't be parsed).
package com.oplus.dmp.sdk.common.exception;

public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }

    public ParseException(Throwable cause) {
        super(cause);
    }
}
