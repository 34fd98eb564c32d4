// Stand-in for the privacy pixelate service's JSON request: action, version and SDK version, with
// the fields of the request subclass (written with Gson).
package com.oplus.stdmpp.pixelatesdk.cmm;

import com.google.gson.Gson;

public class BaseRequestParam {
    private String action;
    private int version;
    private int sdkVersion;

    /** A request that carries only its action. */
    public static String build(String action) {
        BaseRequestParam param = new BaseRequestParam();
        param.setAction(action);
        return param.toJson();
    }

    public void setAction(String action) { this.action = action; }
    public void setVersion(int version) { this.version = version; }
    public void setSdkVersion(int sdkVersion) { this.sdkVersion = sdkVersion; }

    public String toJson() { return new Gson().toJson(this); }
}
