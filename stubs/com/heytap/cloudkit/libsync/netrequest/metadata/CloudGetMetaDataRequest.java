// Stand-in for the cloud server's metadata lookup by ids.
package com.heytap.cloudkit.libsync.netrequest.metadata;

import java.util.List;

public class CloudGetMetaDataRequest {
    public List<String> oids;
    public String zone;
    public String requestSource;
    public CloudGetMetaDataRequest(List<String> oids, String zone, String requestSource) {
        this.oids = oids;
        this.zone = zone;
        this.requestSource = requestSource;
    }
}
