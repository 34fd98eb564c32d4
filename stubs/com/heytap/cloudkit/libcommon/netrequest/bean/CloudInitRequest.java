// Stand-in for the cloud server's init request.
package com.heytap.cloudkit.libcommon.netrequest.bean;

public class CloudInitRequest {
    public String pushRegId;
    public String processName;
}
