// Stand-in for the cloud SDK's log upload order.
package com.heytap.cloudkit.libcommon.log;

public class CloudLogConfigMsg {
    public String tracePkg;
    public String reason;
    public long beginTime;
    public long endTime;
}
