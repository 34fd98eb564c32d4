// Stand-in for the cloud SDK's key-value row (Room entity of the CloudKeyValue table).
package com.heytap.cloudkit.libcommon.db.kv;

public class CloudKeyValue {
    private String cloudKey = "";
    private String cloudValue;

    public CloudKeyValue() {
    }

    public CloudKeyValue(String cloudKey, String cloudValue) {
        this.cloudKey = cloudKey;
        this.cloudValue = cloudValue;
    }

    public CloudKeyValue(CloudKeyValue other) {
        this(other.cloudKey, other.cloudValue);
    }

    public String getCloudKey() {
        return cloudKey;
    }

    public void setCloudKey(String cloudKey) {
        this.cloudKey = cloudKey;
    }

    public String getCloudValue() {
        return cloudValue;
    }

    public void setCloudValue(String cloudValue) {
        this.cloudValue = cloudValue;
    }
}
