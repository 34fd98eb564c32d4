/*
 * Overrides transfer concurrency for one module and one IO direction. It is registered through
 * CloudConfig.Builder.addCloudModuleParallelConfig and found again by module name plus numeric IO
 * type. Its values are not checked against CloudConfig's maximum counts.
 */
package com.heytap.cloudkit.libcommon.config;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;

/**
 * 云端并行配置
 *
 */
public class CloudModuleParallelConfig {

    public final String module;

    public final CloudIOType ioType;

    public final int parallelFileCount;

    public final int parallelSliceCount;

    public final int maxWaitFileCount;

    public CloudModuleParallelConfig(String module, CloudIOType ioType, int parallelFileCount, int parallelSliceCount, int maxWaitFileCount) {
        this.module = module;
        this.ioType = ioType;
        this.parallelFileCount = parallelFileCount;
        this.parallelSliceCount = parallelSliceCount;
        this.maxWaitFileCount = maxWaitFileCount;
    }

    /**
     * Converts the enum to its int code, which forms the "module_ioType" key; a null ioType throws
     * here.
     */
    public int getIoType() {
        return ioType.getType();
    }

    public int getMaxWaitFileCount() {
        return maxWaitFileCount;
    }

    public String getModule() {
        return module;
    }

    public int getParallelFileCount() {
        return parallelFileCount;
    }

    public int getParallelSliceCount() {
        return parallelSliceCount;
    }
}
