// Stand-in for the cloud server's space cancel request.
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import java.util.List;

public class CancelSpaceRequest {
    private List<String> applyIds;

    public List<String> getApplyIds() {
        return applyIds;
    }

    public void setApplyIds(List<String> applyIds) {
        this.applyIds = applyIds;
    }
}
