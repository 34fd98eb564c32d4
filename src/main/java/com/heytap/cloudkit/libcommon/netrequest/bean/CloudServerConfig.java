/*
 * Server-delivered configuration bean with public fields for URLs, rate limits, a forbidden time
 * window, report and upload counts, gzip, slice and connection limits, shutdown flags and a token
 * checker. Some fields have non-zero initial values: isReport and isDiskWriteSync are true,
 * minUploadCount is 300, and maxLogCheckReportInOneDay is -1. getFullRecoveryBatchSize is the only
 * lookup logic here; it finds a batch size for the current app id and a given container.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;

import java.util.List;

@Keep
public class CloudServerConfig {

    private final String TAG = "CloudServerConfig";

    public String payH5Url;
    public String albumDNS;
    public int switchRecheckSize;
    public int switchRecheckTime;

    public ClientQps clientQps;
    public ClientQps clientLogQps;
    public ClientForbidden clientForbidden;
    public boolean isReport = true;
    public static final int REPORT_MIN_COUNT = 300;
    /**
     * Starts at REPORT_MIN_COUNT, 300, rather than zero.
     */
    public int minUploadCount = REPORT_MIN_COUNT;
    public int batchUploadCount;
    public Gzip gzip;
    public int parallelSliceCount;
    public int maxIoIdleConnections;
    public boolean shutdownSyncService = false;
    public boolean temporaryShutDown = false;
    /**
     * Starts at -1 rather than zero.
     */
    public int maxLogCheckReportInOneDay = -1;
    public boolean isDiskWriteSync = true;
    public TokenChecker tokenChecker;

    @Keep
    public static class ClientQps {
        public long time;
        public int count;

        @Override
        public String toString() {
            return "ClientQps{" +
                    "time=" + time +
                    ", count=" + count +
                    '}';
        }
    }

    @Keep
    public static class ClientForbidden {
        public long startTime;
        public long endTime;

        @Override
        public String toString() {
            return "ClientForbidden{" +
                    "startTime=" + startTime +
                    ", endTime=" + endTime +
                    '}';
        }
    }

    public static class TokenChecker {
        public int maxCount;
        public boolean isActive;

        @Override
        public String toString() {
            return "TokenChecker{" +
                    "maxCount=" + maxCount +
                    ", isActive=" + isActive +
                    '}';
        }
    }

    @Keep
    public static class Gzip {
        public boolean enable;
        public long size;

        @Override
        public String toString() {
            return "Gzip{" +
                    "enable=" + enable +
                    ", size=" + size +
                    '}';
        }
    }

    /**
     * 云空间全量恢复中容器批量数目大小；
     */
    @SerializedName(value = "fullRecoveryBatchSize")
    private List<CloudFullRecoveryBatchConfig> cloudFullRecoveryBatchConfigs;

    /**
     * Returns the batch size of the first entry whose app id and container both match, and -1
     * whenever there is no usable size. For example, app "a" with entry {a, notes, 50} gives 50
     * for "notes"; the same entry with size 0 gives -1 and an error log; container "photos" gives
     * -1.
     */
    public int getFullRecoveryBatchSize(String container)
    {
        // An empty container or a missing or empty server list gives -1 before the app config is
        // read.
        if (TextUtils.isEmpty(container) || cloudFullRecoveryBatchConfigs == null || cloudFullRecoveryBatchConfigs.isEmpty())
        {
            CloudKitLogUtil.w(TAG, "getFullRecoveryBatchSize empty module:" + container + ", " + cloudFullRecoveryBatchConfigs);
            return -1;
        }

        // The app id comes from the global CloudConfig, so an uninitialised config also gives -1.
        if(CloudAppContext.getCloudConfig() == null || CloudAppContext.getCloudConfig().getAppId() == null)
        {
            CloudKitLogUtil.e(TAG, "getCloudConfig is null or appId is null");
            return -1;
        }

        String appId = CloudAppContext.getCloudConfig().getAppId();

        for (CloudFullRecoveryBatchConfig cloudFullRecoveryBatchConfig : cloudFullRecoveryBatchConfigs)
        {
            // Calls equals on the non-null app id and container, so entries with null fields
            // simply don't match; later duplicates of a matching pair are never reached.
            if (appId.equals(cloudFullRecoveryBatchConfig.getAppId()) && container.equals(cloudFullRecoveryBatchConfig.getContainer()))
            {
                // Zero or negative sizes are rejected, so callers see only positive sizes or -1.
                if (cloudFullRecoveryBatchConfig.getBatchSize() > 0)
                {
                    return cloudFullRecoveryBatchConfig.getBatchSize();
                }
                else {
                    CloudKitLogUtil.e(TAG, "getFullRecoveryBatchSize cloudFullRecoveryBatchConfig 0 " + cloudFullRecoveryBatchConfig);
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * The list appears under its serialized name, fullRecoveryBatchSize; maxLogCheckReportInOneDay
     * and isDiskWriteSync are not printed.
     */
    @Override
    public String toString() {
        return "CloudServerConfig{" +
                "payH5Url='" + payH5Url + '\'' +
                ", albumDNS='" + albumDNS + '\'' +
                ", switchRecheckSize=" + switchRecheckSize +
                ", switchRecheckTime=" + switchRecheckTime +
                ", clientQps=" + clientQps +
                ", clientLogQps=" + clientLogQps +
                ", clientForbidden=" + clientForbidden +
                ", isReport=" + isReport +
                ", minUploadCount=" + minUploadCount +
                ", batchUploadCount=" + batchUploadCount +
                ", gzip=" + gzip +
                ", parallelSliceCount=" + parallelSliceCount +
                ", maxIoIdleConnections=" + maxIoIdleConnections +
                ", shutdownSyncService=" + shutdownSyncService +
                ", temporaryShutDown=" + temporaryShutDown +
                ", tokenChecker=" + tokenChecker +
                ", fullRecoveryBatchSize=" + cloudFullRecoveryBatchConfigs +
                '}';
    }
}
