// Stand-in for the privacy pixelate service's JSON reply: code (1 is success), message, version.
package com.oplus.stdmpp.pixelatesdk.cmm;

public class BaseResponse {
    private int code;
    private String message;
    private int version;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public int getVersion() { return version; }
}
