/*
 * Writes every cached HubbleEntity to the database as a Runnable, then stamps
 * HubbleCache.lastUpdateTime with the current time.
 */
package com.oplus.aiunit.vision

import com.heytap.common.Logger
import com.heytap.okhttp.extension.hubble.HubbleCache
import com.heytap.okhttp.extension.hubble.HubbleDao
import com.heytap.okhttp.extension.hubble.HubbleEntity
import java.util.concurrent.ConcurrentHashMap

/**
 * 将缓存中的条目写入数据库，并更新最后更新时间的任务。
 */
class HubbleCacheFlushTask(private val logger: Logger, private val cache: ConcurrentHashMap<String, HubbleEntity>) : Runnable {
    override fun run() {
        // If no database is returned, no entity is written, but the timestamp below is still
        // updated.
        HubbleDao.getDataBase(logger)?.also { dataBase ->
            cache.values.forEach { hubbleEntity ->
                dataBase.updateHubbleEntity(hubbleEntity)
            }
        }
        HubbleCache.lastUpdateTime = System.currentTimeMillis()
    }
}
