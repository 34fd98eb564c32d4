// Stand-in for the cloud SDK's log upload push message (JSON).
package com.heytap.cloudkit.libcommon.log;

public class CloudPushLogMsg {
    public Content content;
    public static class Content {
        public String tracePkg;
        public long maxAge;
        public boolean force;
    }
}
