// Stand-in for one file in the cloud SDK's "files in cloud" query.
package com.heytap.cloudkit.libsync.bean;

public class CloudFileDesc {
    public String md5;
    public long size;
}
