// Stand-in for the phone's standard device-ID record.
package com.oplus.stdid.bean;

public class StdIDInfo {
    public static final int Type_GUID = 1;
    public static final int Type_DUID = 1 << 1;

    public String GUID;
    public String DUID;

    public String getDUID() {
        return DUID;
    }
}
