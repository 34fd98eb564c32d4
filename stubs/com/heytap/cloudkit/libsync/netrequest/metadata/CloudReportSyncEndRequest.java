// Stand-in for the cloud server's sync end report: its parameters as a map.
package com.heytap.cloudkit.libsync.netrequest.metadata;

import java.util.HashMap;
import java.util.Map;

public class CloudReportSyncEndRequest {
    private final Map<String, Object> param = new HashMap<>();

    public CloudReportSyncEndRequest(String appId, long sysVersion, String requestSource) {
        param.put("appId", appId);
        param.put("sysVersion", sysVersion);
        param.put("requestSource", requestSource);
    }

    public void setZone(String zone) {
        param.put("zone", zone);
    }

    public void setRequestSource(String requestSource) {
        param.put("requestSource", requestSource);
    }

    public Map<String, Object> getParam() {
        return param;
    }
}
