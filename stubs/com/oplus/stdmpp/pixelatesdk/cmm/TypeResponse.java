// Stand-in for the privacy pixelate service's type reply.
package com.oplus.stdmpp.pixelatesdk.cmm;

public class TypeResponse extends BaseResponse {
    private String type;

    public String getType() { return type; }
}
