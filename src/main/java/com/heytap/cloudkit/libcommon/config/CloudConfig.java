/*
 * Carries app credentials, host, region list, environment, logging options and transfer
 * concurrency limits, assembled through the nested Builder. build() rejects missing identity
 * fields and an empty region list, defaults env to RELEASE, then copies the builder's values into
 * a new config. Per-module parallel overrides are stored under a "module_ioType" string key, so
 * lookup and registration both go through getModuleAndIOTypeKey. Credentials, env, host and
 * several counts can still be changed after build.
 */
package com.heytap.cloudkit.libcommon.config;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.log.ICloudConsoleLogProvider;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 云初始化配置
 */
@Keep
public class CloudConfig {

    public static final int DEFAULT_PARALLEL_FILE_COUNT = 2;

    /**
     * Exceeding this makes setParallelFileCount log an error, but the larger value is still kept;
     * it is also the default thumb file count.
     */
    public static final int MAX_PARALLEL_FILE_COUNT = 4;

    /**
     * Exceeding this only logs an error in setParallelSliceCount; it is also the default slice
     * count.
     */
    public static final int MAX_PARALLEL_SLICE_COUNT = 4;

    private CloudEnv env;
    private CloudLogLevel consoleLogLevel;
    private final ICloudConsoleLogProvider cloudConsoleLogProvider;

    private final boolean enableRequestNet;
    private final boolean enableHttp;

    private boolean isWriteLogFile;

    private final CloudRepeatFileConfig cloudRepeatFileConfig;

    private Set<String> moduleDownloadStorageInternalDirSet;

    private final Application application;

    private final int expiredDay;

    private String appId;

    private String appPkgId;

    private String appKey;

    private String appSecretKey;

    private String hostSuffix;

    private List<String> cloudSupportRegionList;

    private int parallelFileCount;

    private int parallelThumbFileCount;

    private int parallelSliceCount;

    private int maxWaitFileCount;

    private long minAvailableLocalSpace;

    /**
     * Stays 0 when the builder never sets it.
     */
    private final int uploadBufferSize;

    /**
     * The initializer is replaced in the constructor by the builder's own map instance, so
     * overrides added to the same Builder after build() also appear here.
     */
    private Map<String, CloudModuleParallelConfig> cloudModuleParallelConfigMap = new HashMap<>();

    private CloudConfig(Builder builder) {
        hostSuffix = builder.hostSuffix;
        appId = builder.appId;
        appPkgId = builder.appPkgId;
        appKey = builder.appKey;
        appSecretKey = builder.appSecretKey;
        env = builder.env;
        consoleLogLevel = builder.consoleCloudLogLevel;
        application = builder.application;
        parallelFileCount = builder.parallelFileCount;
        parallelThumbFileCount = builder.parallelThumbFileCount;
        parallelSliceCount = builder.parallelSliceCount;
        maxWaitFileCount = builder.maxWaitFileCount;
        minAvailableLocalSpace = builder.minAvailableLocalSpace;
        enableRequestNet = builder.enableRequestNet;
        enableHttp = builder.enableHttp;
        isWriteLogFile = builder.isWriteLogFile;
        cloudConsoleLogProvider = builder.cloudConsoleLogProvider;
        cloudRepeatFileConfig = builder.cloudRepeatFileConfig;
        expiredDay = builder.expiredDay;
        cloudSupportRegionList = builder.cloudSupportRegionList;
        uploadBufferSize = builder.uploadBufferSize;
        this.cloudModuleParallelConfigMap = builder.cloudModuleParallelConfigMap;
        this.moduleDownloadStorageInternalDirSet = builder.moduleDownloadStorageInternalDirSet;
    }

    /**
     * For example module "album" with ioType 1 gives "album_1"; the same key is built when
     * registering and when looking up.
     */
    public static String getModuleAndIOTypeKey(String module, int ioType) {
        return new StringBuffer(module).append("_").append(ioType).toString();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppPkgId() {
        return appPkgId;
    }

    public String getAppSecretKey() {
        return appSecretKey;
    }

    public Application getApplication() {
        return application;
    }

    public ICloudConsoleLogProvider getCloudConsoleLogProvider() {
        return cloudConsoleLogProvider;
    }

    /**
     * Returns null when no override was registered for that module and IO type pair.
     */
    public CloudModuleParallelConfig getCloudModuleParallelConfig(String module, int ioType) {
        return this.cloudModuleParallelConfigMap.get(getModuleAndIOTypeKey(module, ioType));
    }

    public CloudRepeatFileConfig getCloudRepeatFileConfig() {
        return cloudRepeatFileConfig;
    }

    public List<String> getCloudSupportRegionList() {
        return cloudSupportRegionList;
    }

    public CloudLogLevel getConsoleLogLevel() {
        return consoleLogLevel;
    }

    public CloudEnv getEnv() {
        return env;
    }

    public int getExpiredDay() {
        return expiredDay;
    }

    /**
     * Returns the suffix exactly as passed to the builder.
     */
    public String getHost() {
        return hostSuffix;
    }

    public int getMaxWaitFileCount() {
        return maxWaitFileCount;
    }

    public long getMinAvailableLocalSpace() {
        return minAvailableLocalSpace;
    }

    /**
     * Returns the builder's set of paths added through setModuleStorageInternalDir; it is empty
     * rather than null when none were added.
     */
    public Set<String> getModuleDownloadStorageInDataDirSet() {
        return moduleDownloadStorageInternalDirSet;
    }

    public int getParallelFileCount() {
        return parallelFileCount;
    }

    public int getParallelSliceCount() {
        return parallelSliceCount;
    }

    public int getParallelThumbFileCount() {
        return parallelThumbFileCount;
    }

    public int getUploadBufferSize() {
        return uploadBufferSize;
    }

    public boolean isEnableHttp() {
        return enableHttp;
    }

    public boolean isEnableRequestNet() {
        return enableRequestNet;
    }

    public boolean isWriteLogFile() {
        return isWriteLogFile;
    }

    /**
     * Setters below mutate the shared instance, so every holder of this config, including
     * CloudAppContext, sees the change.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppPkgId(String appPkgId) {
        this.appPkgId = appPkgId;
    }

    public void setAppSecretKey(String appSecretKey) {
        this.appSecretKey = appSecretKey;
    }

    public void setEnv(CloudEnv env) {
        this.env = env;
    }

    public void setHost(String host) {
        this.hostSuffix = host;
    }

    public void setMaxWaitFileCount(int maxWaitFileCount) {
        this.maxWaitFileCount = maxWaitFileCount;
    }

    public void setParallelFileCount(int parallelFileCount) {
        this.parallelFileCount = parallelFileCount;
    }

    public void setParallelSliceCount(int parallelSliceCount) {
        this.parallelSliceCount = parallelSliceCount;
    }

    /**
     * 云初始化配置 Builder
     */
    @Keep
    public static class Builder {

        private static final String TAG = "CloudConfig";

        private final Application application;

        private ICloudConsoleLogProvider cloudConsoleLogProvider;
        private CloudEnv env;
        /**
         * Console logging is off unless a level is set.
         */
        private CloudLogLevel consoleCloudLogLevel = CloudLogLevel.LEVEL_NONE;

        private final Map<String, CloudModuleParallelConfig> cloudModuleParallelConfigMap = new HashMap<>();

        private final HashSet<String> moduleDownloadStorageInternalDirSet = new HashSet<>();

        private String appId;

        private String appPkgId;

        private String appKey;

        private String appSecretKey;

        private String hostSuffix;

        private List<String> cloudSupportRegionList;

        private int parallelFileCount = DEFAULT_PARALLEL_FILE_COUNT;

        private int uploadBufferSize;

        private int parallelThumbFileCount = MAX_PARALLEL_FILE_COUNT;

        private int parallelSliceCount = MAX_PARALLEL_SLICE_COUNT;

        /**
         * At most 100 files may wait unless overridden.
         */
        private int maxWaitFileCount = 100;

        /**
         * Equals 2147483648 bytes (2 GiB); the long literals keep the multiplication from
         * overflowing int, which would yield a negative value.
         */
        private long minAvailableLocalSpace = 1024L * 1024L * 1024L * 2L;

        /**
         * Both network flags default to false.
         */
        private boolean enableRequestNet;

        private boolean enableHttp;

        /**
         * Used unless setRepeatFileInOneDayConfig supplies another config.
         */
        private CloudRepeatFileConfig cloudRepeatFileConfig = CloudRepeatFileConfig.getDefault();

        private boolean isWriteLogFile = true;

        /**
         * Files expire after 3 days unless setFileExpiredDay changes it.
         */
        private int expiredDay = 3;

        public Builder(Application application) {
            this.application = application;
        }

        /**
         * A later config with the same module and IO type replaces the earlier one; a null
         * argument throws when its module is read.
         */
        public Builder addCloudModuleParallelConfig(CloudModuleParallelConfig cloudModuleParallelConfig) {
            String key = getModuleAndIOTypeKey(cloudModuleParallelConfig.getModule(), cloudModuleParallelConfig.getIoType());
            cloudModuleParallelConfigMap.put(key, cloudModuleParallelConfig);
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }


        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppPkgId(String appPkgId) {
            this.appPkgId = appPkgId;
            return this;
        }

        public Builder setAppSecretKey(String appSecretKey) {
            this.appSecretKey = appSecretKey;
            return this;
        }

        public Builder setCloudConsoleLogProvider(ICloudConsoleLogProvider cloudConsoleLogProvider) {
            this.cloudConsoleLogProvider = cloudConsoleLogProvider;
            return this;
        }

        public Builder setCloudSupportRegionList(List<String> cloudSupportRegionList) {
            this.cloudSupportRegionList = cloudSupportRegionList;
            return this;
        }

        public Builder setConsoleLogLevel(CloudLogLevel cloudLogLevel) {
            consoleCloudLogLevel = cloudLogLevel;
            return this;
        }

        public Builder setEnableHttp(boolean enableHttp) {
            this.enableHttp = enableHttp;
            return this;
        }

        public Builder setEnableRequestNet(boolean enableRequestNet) {
            this.enableRequestNet = enableRequestNet;
            return this;
        }

        public Builder setEnv(CloudEnv env) {
            this.env = env;
            return this;
        }

        public Builder setFileExpiredDay(int expiredDay) {
            this.expiredDay = expiredDay;
            return this;
        }

        public Builder setHost(String host) {
            this.hostSuffix = host;
            return this;
        }

        public Builder setMaxWaitFileCount(int maxWaitFileCount) {
            this.maxWaitFileCount = maxWaitFileCount;
            Log.i(TAG, "setMaxWaitFileCount maxWaitFileCount:" + maxWaitFileCount);
            return this;
        }

        public Builder setMinAvailableLocalSpace(long minAvailableLocalSpace) {
            this.minAvailableLocalSpace = minAvailableLocalSpace;
            return this;
        }

        /**
         * 添加一个内部存储目录
         *
         * @param dirPath /data/data/package_name/files
         */
        public Builder setModuleStorageInternalDir(String dirPath) {
            // The HashSet drops duplicate paths, and a path added twice is stored once.
            moduleDownloadStorageInternalDirSet.add(dirPath);
            return this;
        }

        /**
         * No clamping: a value of 6 is stored as 6 and only an error is logged.
         */
        public Builder setParallelFileCount(int parallelFileCount) {
            this.parallelFileCount = parallelFileCount;
            if (parallelFileCount > MAX_PARALLEL_FILE_COUNT) {
                CloudKitLogUtil.e(TAG, "setParallelFileCount please set parallelFileCount < "
                        + MAX_PARALLEL_FILE_COUNT + " for memory");
            }
            Log.i(TAG, "setParallelFileCount parallelFileCount:" + parallelFileCount);
            return this;
        }

        public Builder setParallelSliceCount(int parallelSliceCount) {
            this.parallelSliceCount = parallelSliceCount;
            if (parallelSliceCount > MAX_PARALLEL_SLICE_COUNT) {
                CloudKitLogUtil.e(TAG, "setParallelSliceCount please set parallelSliceCount < "
                        + MAX_PARALLEL_SLICE_COUNT + " for memory");
            }
            Log.i(TAG, LogTextBuilderUtils.newLogBuilder("setParallelFileCount parallelFileCount:")
                    .append(parallelFileCount).toString());
            return this;
        }

        public Builder setParallelThumbFileCount(int parallelThumbFileCount) {
            this.parallelThumbFileCount = parallelThumbFileCount;
            Log.i(TAG, "setParallelFileCount parallelFileCount:" + parallelThumbFileCount);
            return this;
        }

        public Builder setRepeatFileInOneDayConfig(CloudRepeatFileConfig config) {
            this.cloudRepeatFileConfig = config;
            return this;
        }

        /**
         * No range check; the value is only logged.
         */
        public Builder setUploadBufferSize(int uploadBufferSize) {
            this.uploadBufferSize = uploadBufferSize;
            Log.i(TAG, "setUploadBufferSize uploadBufferSize:" + uploadBufferSize);
            return this;
        }

        public Builder setWriteLogFile(boolean isWriteLogFile) {
            this.isWriteLogFile = isWriteLogFile;
            return this;
        }

        /**
         * Checks run in order and the first missing field throws; empty strings count as missing
         * via TextUtils.isEmpty, while optional fields such as the log provider may stay null.
         */
        public CloudConfig build() throws IllegalArgumentException {
            if (TextUtils.isEmpty(appId)) {
                throw new IllegalArgumentException("appId must mot be null or empty");
            }
            if (TextUtils.isEmpty(appPkgId)) {
                throw new IllegalArgumentException("appPkgId must mot be null or empty");
            }
            if (TextUtils.isEmpty(appKey)) {
                throw new IllegalArgumentException("appKey must mot be null or empty");
            }
            if (TextUtils.isEmpty(appSecretKey)) {
                throw new IllegalArgumentException("appSecretKey must mot be null or empty");
            }
            if (TextUtils.isEmpty(hostSuffix)) {
                throw new IllegalArgumentException("host must mot be null or empty");
            }
            // At least one supported region is required.
            if (cloudSupportRegionList == null || cloudSupportRegionList.isEmpty()) {
                throw new IllegalArgumentException("cloud support region list must mot be null or empty");
            }
            if (env == null) {
                // An unset environment falls back to RELEASE instead of failing.
                env = CloudEnv.RELEASE;
            }
            return new CloudConfig(this);
        }
    }
}
