/*
 * Supplies transfer tuning values to the IO layer from three sources: the app-wide cloud config
 * held by CloudAppContext, the server config obtained by request, and two process-wide minimum
 * speeds set at runtime. Per-module settings are looked up by the file's module and type, and
 * global config values are used when no module entry exists. The parallel slice count is the
 * smaller of the local value and the server value. The server value becomes 4 when it is absent or
 * not positive. Minimum speeds return fixed defaults until a positive value has been set.
 */
package com.heytap.cloudkit.libsync.io;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.config.CloudModuleParallelConfig;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public class CloudIOConfig {
    private static final String TAG = "CloudIOConfig";
    /**
     * Volatile so a value set on one thread is seen by getters on another; the initial 0 means
     * "not set".
     */
    private volatile static double selfMinDownSpeed;
    private volatile static double selfMinUpSpeed;
    /**
     * Fixed thresholds returned unchanged by the two expired-count getters; the slice table is
     * allowed five times as many rows as the file table.
     */
    private static final int DEFAULT_EXPIRED_FILEDB_COUNT = 10 * 1000;
    private static final int DEFAULT_EXPIRED_SLICEFILEDB_COUNT = 50 * 1000;

    private CloudIOConfig() {
    }


    /**
     * Keyed by the file's module and type; a null result means no per-module entry, and callers
     * then fall back to the global config. The argument must not be null.
     */
    public static CloudModuleParallelConfig getCloudModuleParallelConfig(CloudIOFile fileTransferTaskEntity) {
        return CloudAppContext.getCloudConfig().getCloudModuleParallelConfig(fileTransferTaskEntity.getModule(), fileTransferTaskEntity.getType());
    }

    public static int getExpiredDay() {
        return CloudAppContext.getCloudConfig().getExpiredDay();
    }

    /**
     * 获取最大并行文件数量
     */
    public static int getMaxParallelFileCount() {
        int parallelFileCount = CloudAppContext.getCloudConfig().getParallelFileCount();
        CloudIOLogger.i(TAG, "getMaxParallelFileCount parallelFileCount:" + parallelFileCount);
        return parallelFileCount;
    }

    /**
     * 获取最大并行切片数量，取服务端配置与本地配置的较小值
     */
    public static int getMaxParallelSliceCount(CloudIOFile fileTransferTaskEntity) {
        int serverParallelSliceCount = 0;
        // The server config can be unavailable; the count then stays 0 and is replaced by the
        // default below.
        if (CloudAppContext.getCloudServerConfigByRequest() != null) {
            serverParallelSliceCount = CloudAppContext.getCloudServerConfigByRequest().parallelSliceCount;
        } else {
            CloudIOLogger.e(TAG, "getMaxParallelSliceCount cloudServerConfig is null");
        }

        // Any non-positive server value, including the 0 left by a missing config, becomes 4.
        if (serverParallelSliceCount <= 0) {
            CloudIOLogger.w(TAG, "getMaxParallelSliceCount CloudServerConfig illegal" + " serverParallelSliceCount:" + serverParallelSliceCount);
            serverParallelSliceCount = 4;
        }

        int finalParallelSliceCount;
        int maxParallelSliceCount = 0;
        // A per-module setting takes precedence over the global parallel slice count.
        CloudModuleParallelConfig cloudModuleParallelConfig = getCloudModuleParallelConfig(fileTransferTaskEntity);
        if (cloudModuleParallelConfig != null) {
            maxParallelSliceCount = cloudModuleParallelConfig.getParallelSliceCount();
        } else {
            maxParallelSliceCount = CloudAppContext.getCloudConfig().getParallelSliceCount();
        }

        // Only the server side is clamped above, so the local value passes through as is. Example:
        // server 8 and module 3 give 3; no server config and global 6 give min(6, 4) = 4.
        finalParallelSliceCount = Math.min(maxParallelSliceCount, serverParallelSliceCount);

        CloudIOLogger.i(TAG, "getMaxParallelSliceCount finalParallelSliceCount:" + finalParallelSliceCount + ", serverParallelSliceCount:" + serverParallelSliceCount + ", setParallelSliceCount:" + maxParallelSliceCount);

        return finalParallelSliceCount;
    }

    /**
     * 获取等待队列大小
     */
    public static int getMaxWaitQueueFileCount(CloudIOFile fileTransferTaskEntity) {
        int maxWaitQueueFileCount = 0;
        // Same lookup order as the slice count: per-module entry first, global config second.
        CloudModuleParallelConfig cloudModuleParallelConfig = getCloudModuleParallelConfig(fileTransferTaskEntity);
        if (cloudModuleParallelConfig != null) {
            maxWaitQueueFileCount = cloudModuleParallelConfig.getMaxWaitFileCount();
        } else {
            maxWaitQueueFileCount = CloudAppContext.getCloudConfig().getMaxWaitFileCount();
        }
        CloudIOLogger.i(TAG, "getMaxWaitQueueFileCount maxWaitQueueFileCount:" + maxWaitQueueFileCount);
        return maxWaitQueueFileCount;
    }

    /**
     * 自助设置最小下载速度
     */
    public static void setSelfMinDownSpeed(double minDownSpeed) {
        selfMinDownSpeed = minDownSpeed;
    }

    /**
     * 自助设置最小上传速度
     */
    public static void setSelfMinUpSpeed(double minUpSpeed) {
        selfMinUpSpeed = minUpSpeed;
    }

    /**
     * 获取最小下载速度，未自助设置时返回默认值
     */
    public static double getMinDownSpeed() {
        // Only a positive value counts, so setting 0 or a negative value brings back the default
        // below.
        if (selfMinDownSpeed > 0) {
            CloudIOLogger.i(TAG, "getMinDownSpeed selfMinDownSpeed:" + selfMinDownSpeed);
            return selfMinDownSpeed;
        }
        // Default used while no positive download speed has been set.
        return 250;
    }

    /**
     * 获取最小上传速度，未自助设置时返回默认值
     */
    public static double getMinUpSpeed() {
        if (selfMinUpSpeed > 0) {
            CloudIOLogger.i(TAG, "getMinDownSpeed selfMinUpSpeed:" + selfMinUpSpeed);
            return selfMinUpSpeed;
        }
        // Default used while no positive upload speed has been set.
        return 100;
    }

    public static int getExpiredFileDbCount() {
        return DEFAULT_EXPIRED_FILEDB_COUNT;
    }

    public static int getExpiredSliceFileDbCount() {
        return DEFAULT_EXPIRED_SLICEFILEDB_COUNT;
    }

}
