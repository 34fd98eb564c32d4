/*
 * Gives the cutoff time before which a cloud file counts as unused: now minus a threshold that is
 * read lazily, once per instance.
 */
package com.oplus.gallery.framework.abilities.cloudsync.slimming

import androidx.annotation.WorkerThread

class SlimmingCloudParamManager {

    /**
     * 默认判断云端文件的上次使用时间的阈值, 其值为当前时间减去该阈值取得时间(30天)
     */
    private val usageThresholdLazy = lazy(UsageThresholdSupplier)

    companion object {

    }

    /**
     * 获取上次使用时间的阈值
     */
    @WorkerThread
    fun getSlimmingLastUsageTimeThreshold(): Long {
        return System.currentTimeMillis() - usageThresholdLazy.value
    }
}
