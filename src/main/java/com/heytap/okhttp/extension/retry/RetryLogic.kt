/*
 * Decides how many retries a host gets, using a rule list delivered by cloud config.
 * setCloudConfigCtrl subscribes once per instance, and each update replaces the volatile list.
 * Until the first update arrives, isRetry returns 0 for every host.
 */
package com.heytap.okhttp.extension.retry

import com.heytap.nearx.cloudconfig.CloudConfigCtrl

class RetryLogic {
    @Volatile
    private var subscribed = false
    @Volatile
    private var retryEntities: List<RetryEntity>? = null

    fun isRetry(host: String): Int {
        retryEntities?.forEach { retryEntity ->
            if (retryEntity.retryUrl == host) {
                return try {
                    // The count is clamped to 0..2, so "5" gives 2 and "-1" gives 0; a non-numeric
                    // count falls back to 1.
                    val retryCount = retryEntity.retryCount.toInt()
                    //最大重试3次，包含首次请求
                    when {
                        retryCount < 0 -> 0
                        retryCount <= 2 -> retryCount
                        else -> 2
                    }
                } catch (e: Exception) {
                    1
                }
            }
        }
        return 0
    }

    fun setCloudConfigCtrl(cloudConfigCtrl: CloudConfigCtrl) {
        // The flag is set inside the lock, so only the first caller subscribes even when several
        // arrive at once.
        if (!subscribed) {
            synchronized(this) {
                if (subscribed) return
                subscribed = true
            }
            cloudConfigCtrl.create(RetryUpdate::class.java).getUrlOb()
                .subscribe { entries: List<RetryEntity> -> retryEntities = entries }
        }
    }
}
