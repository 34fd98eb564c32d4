// Stand-in for the cloud SDK's space application request.
package com.heytap.cloudkit.libsync.bean;

public class CloudApplySpaceRequest {
    public String requestId;
    public long size;
    public int count;
}
