// Stand-in for the tracking SDK's device ids (device, open and account ids); empty where the
// device offers none.
package com.oplus.nearx.track;

public class StdId {
    private final String duid;
    private final String ouid;
    private final String guid;

    public StdId(String duid, String ouid, String guid) {
        this.duid = duid;
        this.ouid = ouid;
        this.guid = guid;
    }

    public String getDuid() {
        return duid;
    }

    public String getOuid() {
        return ouid;
    }

    public String getGuid() {
        return guid;
    }
}
