// Stand-in for the cloud server's switch upload request.
package com.heytap.cloudkit.libsync.cloudswitch.datasource.http;

import java.util.List;

public class CloudHttpSwitchRequest {
    private long postTime;
    private List<CloudHttpSwitchState> switchList;

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public List<CloudHttpSwitchState> getSwitchList() {
        return switchList;
    }

    public void setSwitchList(List<CloudHttpSwitchState> switchList) {
        this.switchList = switchList;
    }
}
