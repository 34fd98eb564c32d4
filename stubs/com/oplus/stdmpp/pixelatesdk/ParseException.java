// Stand-in for the privacy pixelate SDK's failure: a code and a message.
package com.oplus.stdmpp.pixelatesdk;

public class ParseException extends Exception {
    private final int code;

    public ParseException(int code) {
        this(code, "pixelate error " + code);
    }

    public ParseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() { return code; }
}
