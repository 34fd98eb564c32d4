/*
 * Request bean for a metadata count query, carrying only a zone, a request source and a
 * transparent string. Unlike CloudBackupRequest it has no records and no version. @Keep keeps its
 * names from being shrunk away.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.Keep;

@Keep
public class CloudGetMetaCountRequest {
    private String requestSource;
    /**
     * Kept as a plain string. This class neither parses nor checks it.
     */
    private String transparent;
    private String zone;

    public String getRequestSource() {
        return this.requestSource;
    }

    public String getTransparent() {
        return this.transparent;
    }

    public String getZone() {
        return this.zone;
    }

    public void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    @Override
    public String toString() {
        return "CloudGetMetaCountRequest{zone='" + this.zone + "', requestSource='" + this.requestSource + "', transparent='" + this.transparent + "'}";
    }
}
