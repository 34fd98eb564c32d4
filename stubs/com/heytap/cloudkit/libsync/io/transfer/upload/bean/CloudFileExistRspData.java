// Stand-in for the cloud server's "files already in the cloud" reply.
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import java.util.List;

public class CloudFileExistRspData {
    public List<String> cloudExistFiles;
    public List<String> getCloudExistFiles() {
        return cloudExistFiles;
    }
}
