/*
 * Maps a host to a retry count using RetryEntity records pushed by cloud config.
 * setCloudConfigCtrl subscribes only once. Until the subscription delivers, entities is null and
 * isRetry returns 0 for every host.
 */
package com.heytap.retry

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.okhttp.extension.retry.RetryEntity
import com.heytap.okhttp.extension.retry.RetryUpdate

@Deprecated(message = "move to okhttp3_extension module", replaceWith = ReplaceWith("com.heytap.okhttp.extension.retry.RetryLogic"))
class RetryLogic  {
    @Volatile
    private var initialized = false
    /**
     * Each emission from the subscription replaces the whole list.
     */
    private var entities: List<RetryEntity>? = null

    /**
     * 判断是否需要重试
     *
     * @return  0:不需要重试;  1~2:重试次数
     */
    fun isRetry(host: String): Int {

        // The first entity whose retryUrl equals the host decides the result, so any later
        // duplicates are ignored.
        entities?.forEach { entity ->
            if (entity.retryUrl == host) {
                return try {
                    // The value is clamped to 0..2, so 5 gives 2 and -1 gives 0; if the conversion
                    // throws, the catch returns 1.
                    val temp = entity.retryCount.toInt()
                    when {
                        temp < 0 -> {
                            0
                        }
                        temp > 2 -> {
                            2
                        }
                        else -> {
                            temp
                        }
                    }
                } catch (e: Exception) {
                    1
                }
            }
        }

        // 未配置的url不重试
        return 0
    }

    fun setCloudConfigCtrl(cloudConfigCtrl: CloudConfigCtrl) {
        if (initialized) return
        synchronized(this) {
            if (initialized) {
                return
            }
            // The flag is set before subscribing, so later calls return early even if create or
            // subscribe then fails.
            initialized = true
        }
        cloudConfigCtrl.create(RetryUpdate::class.java)
            .getUrlOb()
            .subscribe {
                entities = it
            }
    }
}
