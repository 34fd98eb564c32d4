// Stand-in for the cloud SDK's limits on transferring the same file again (successful and failed tries).
package com.heytap.cloudkit.libcommon.config;

public class CloudRepeatFileConfig {
    public final int maxSuccessCount;
    public final int maxFailCount;

    public CloudRepeatFileConfig(int maxSuccessCount, int maxFailCount) {
        this.maxSuccessCount = maxSuccessCount;
        this.maxFailCount = maxFailCount;
    }

    public int getMaxSuccessCount() {
        return maxSuccessCount;
    }

    public int getMaxFailCount() {
        return maxFailCount;
    }

    public static CloudRepeatFileConfig getDefault() {
        return new CloudRepeatFileConfig(30, 30);
    }
}
