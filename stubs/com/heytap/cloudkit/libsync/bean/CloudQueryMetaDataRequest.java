// Stand-in for the cloud SDK's metadata list query.
package com.heytap.cloudkit.libsync.bean;

public class CloudQueryMetaDataRequest {
    public long sysVersion;
    public int pageSize;
    public String zone;
}
