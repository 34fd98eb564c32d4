// Stand-in for the cloud server's transfer replies that carry the server's speed limit.
package com.heytap.cloudkit.libsync.io.net;

public class CloudIOLimitRsp {
    public long limitSpeedMin;

    public long getLimitSpeedMin() {
        return limitSpeedMin;
    }
}
