/*
 * One server entry giving a batch size for an app id and container pair. It has no setters, so its
 * fields are filled reflectively, as Gson does for CloudServerConfig's list.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

@Keep
class CloudFullRecoveryBatchConfig
{
    private String appId;
    private String container;

    /**
     * Stays 0 if the server omits it, and CloudServerConfig treats any value at or below 0 as no
     * usable size.
     */
    private int batchSize;

    public CloudFullRecoveryBatchConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public String getContainer() {
        return container;
    }

    public int getBatchSize() {
        return batchSize;
    }

    @Override
    public String toString() {
        return "CloudFullRecoveryBatchConfig{" +
                "appId='" + appId + '\'' +
                ", container='" + container + '\'' +
                ", batchSize='" + batchSize + '\'' +
                '}';
    }
}
