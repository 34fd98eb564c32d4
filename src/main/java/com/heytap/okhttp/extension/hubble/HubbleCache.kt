/*
 * Collects per-destination network statistics in memory and hands them to a background thread for
 * flushing. getKeyAndCacheEntity turns five request dimensions into an md5 key, records those
 * dimensions, and makes sure an entity exists for the key. The on* event methods then look up or
 * recreate that entity by key and raise its counters and time sums. Every on* method and
 * getKeyAndCacheEntity is @Synchronized on this object, so counter updates never interleave with
 * the copy-and-clear in checkAndUpdateDataBase. Call success and failure events ask for an
 * unthrottled flush, while DNS and connect failures go through a 30-second throttle.
 */
package com.heytap.okhttp.extension.hubble

import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.util.md5
import com.oplus.aiunit.vision.HubbleCacheFlushTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object HubbleCache {

    /**
     * Shared log tag, also imported by HubbleCallBinder.
     */
    const val TAG = "HubbleLog"

    /**
     * Created on first access. It holds one entity per key and is emptied by each flush.
     */
    private val cacheLazy = lazy { ConcurrentHashMap<String, HubbleEntity>() } //数据缓存结构

    /**
     * Dimensions recorded by getKeyAndCacheEntity, in the order network_type, isp, method, dest_ip, host.
     */
    private val dimensionsMap = ConcurrentHashMap<String, Array<String>>()

    /**
     * Wall-clock millis of the last throttled flush, or 0 before the first throttled event. Within
     * this object it is changed only from checkAndUpdateDataBase, which runs while the caller
     * holds the object's lock.
     */
    internal var lastUpdateTime = 0L

    /**
     * A single worker thread runs flush tasks in submission order. Up to 5000 tasks can wait in
     * the queue; DiscardPolicy drops any further task without an exception, so that task's
     * snapshot is lost.
     */
    private var executor = ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
        LinkedBlockingQueue(5000), HubbleThreadFactory(), ThreadPoolExecutor.DiscardPolicy())

    /**
     * Every access goes through here, so the lazy map is built on first use.
     */
    private fun getCacheMap(): ConcurrentHashMap<String, HubbleEntity> {
        return cacheLazy.value
    }

    /**
     * Names each flush thread after its id, e.g. HubbleCacheThreadPool-57, so flush work can be
     * told apart by thread name.
     */
    class HubbleThreadFactory : ThreadFactory {
        override fun newThread(r: Runnable): Thread {
            val thread = Thread(r)
            thread.name = String.format("%s-%d", "HubbleCacheThreadPool", thread.id)
            return thread
        }
    }

    /**
     * An entity created here takes its host, ip, isp, network and method fields from the dimensions
     * recorded by getKeyAndCacheEntity, when there are any. The result is nullable because the else branch reads the map a second
     * time; callers skip counting when it is null.
     */
    private fun getOrCreateEntity(key: String, logger: Logger): HubbleEntity? {
        val entity: HubbleEntity?
        if (!getCacheMap().containsKey(key)) {
            logger.e(TAG, "HubbleCache: checkAndCache !cache.containsKey(key) key = $key")
            entity = HubbleEntity()
            entity.key = key
            // dimensionsMap is only ever added to, never cleared. So after a flush has emptied the
            // cache, a later event for the same key still rebuilds a fully labelled entity.
            val dims = dimensionsMap[key]
            if (dims != null) {
                entity.network_type = dims[0]
                entity.isp = dims[1]
                entity.method = dims[2]
                entity.dest_ip = dims[3]
                entity.host = dims[4]
            }
            getCacheMap()[key] = entity
        } else {
            entity = getCacheMap()[key]
        }
        return entity
    }

    /**
     * With isPostNow false it always flushes. With isPostNow true, the first call only records the
     * time. After that, a throttled call flushes only when 30000 ms have passed since lastUpdateTime,
     * and then moves lastUpdateTime forward.
     */
    private fun checkAndUpdateDataBase(isPostNow: Boolean, logger: Logger) {
        logger.d(TAG, "HubbleCache: checkAndUpdateDataBase")
        if (isPostNow) {
            val nowTime = System.currentTimeMillis()
            if (lastUpdateTime == 0L) {
                logger.w(TAG, "HubbleCache: checkAndUpdateDataBase：No database cache for the first detection ")
                lastUpdateTime = nowTime
                return
            } else {
                // Example: last flush at 1,000,000 and now 1,025,000. The gap of 25,000 is below
                // 30,000, so nothing is flushed and lastUpdateTime stays put, which keeps the
                // window anchored at the earlier flush.
                if (nowTime - lastUpdateTime < 30000) {
                    logger.w(TAG, "HubbleCache: checkAndUpdateDataBase： Not enough time interval")
                    return
                }
                lastUpdateTime = nowTime
            }
        }

        logger.d(TAG, "HubbleCache: updateDatabase cache.size = ${getCacheMap().size}")
        // The entries are copied into a fresh map and the shared one is cleared while the caller
        // holds the lock. The task therefore gets a stable snapshot, and events after this point
        // create new entities instead of changing the flushed ones.
        val sendList = ConcurrentHashMap<String, HubbleEntity>(getCacheMap().size)
        sendList.putAll(getCacheMap())
        getCacheMap().clear()
        // Submission returns at once; the task runs later on the single pool thread.
        executor.execute(HubbleCacheFlushTask(logger, sendList)) //加入线程池
    }

    /**
     * Java sees this as getCache1. It returns the live map itself, not a copy, and it is not
     * synchronized.
     */
    @JvmName("getCache1")
    fun getCache(): ConcurrentHashMap<String, HubbleEntity> {
        return getCacheMap()
    }

    fun getCacheSize(): Int {
        return getCacheMap().size
    }

    @Synchronized
    fun getKeyAndCacheEntity(network_type: String, isp: String, method: String, dest_ip: String, host: String): String {
        // The same five values always give the same key, so every event for that host, ip,
        // carrier, network and method shares one entity.
        val key = md5("$host$dest_ip$isp$network_type$method")
        // Written on every call, so the dimensions for this key are still at hand if a flush
        // removes the entity.
        dimensionsMap[key] = arrayOf(network_type, isp, method, dest_ip, host)
        if (!getCacheMap().containsKey(key)) {
            val entity = HubbleEntity()
            entity.key = key
            entity.network_type = network_type
            entity.isp = isp
            entity.method = method
            entity.dest_ip = dest_ip
            entity.host = host
            getCacheMap()[key] = entity
        } else {
            getCacheMap()[key]
        }
        return key
    }

    @Synchronized
    fun onCallFail(key: String, logger: Logger) {
        logger.d(TAG, "HubbleCache: onCallFail key = $key")
        val entity = getOrCreateEntity(key, logger)
        if (entity != null) {
            entity.call_cnt++
        }
        // The unthrottled flush runs even when no entity was obtained.
        checkAndUpdateDataBase(false, logger)
    }

    @Synchronized
    fun onCallSuc(key: String, cost_tm: Long, logger: Logger) {
        logger.d(TAG, "HubbleCache: onCallSuc key = $key")
        val entity = getOrCreateEntity(key, logger)
        if (entity != null) {
            entity.call_cnt++
            entity.call_suc_cnt++
            entity.call_tm = entity.call_tm + cost_tm
            // The latency buckets are cumulative: each bound counts every call at or below it. A
            // 450 ms call adds to the 500 ms, 1 s and 3 s counters but not the 300 ms one. A call
            // over 3000 ms only raises call_cnt, call_suc_cnt and call_tm.
            when {
                cost_tm <= 300 -> {
                    entity.call_300ms_cnt++
                    entity.call_500ms_cnt++
                    entity.call_1s_cnt++
                    entity.call_3s_cnt++
                }
                cost_tm <= 500 -> {
                    entity.call_500ms_cnt++
                    entity.call_1s_cnt++
                    entity.call_3s_cnt++
                }
                cost_tm <= 1000 -> {
                    entity.call_1s_cnt++
                    entity.call_3s_cnt++
                }
                cost_tm <= 3000 -> {
                    entity.call_3s_cnt++
                }
            }
            // Unlike onCallFail, this flush runs only when an entity was obtained.
            checkAndUpdateDataBase(false, logger)
        }
    }

    @Synchronized
    fun onConnect0RTT(key: String, logger: Logger) {
        // Raises the session count without logging or flushing.
        val entity = getOrCreateEntity(key, logger)
        if (entity != null) {
            entity.connect_session_cnt++
        }
    }

    @Synchronized
    fun onConnectFail(key: String, logger: Logger) {
        logger.d(TAG, "HubbleCache: onConnectFail key = $key")
        val entity = getOrCreateEntity(key, logger)
        if (entity != null) {
            entity.connect_fail_cnt++
        }
        // Connect failures go through the 30-second throttle, so a burst of them triggers at most
        // one flush per window.
        checkAndUpdateDataBase(true, logger)
    }

    @Synchronized
    fun onConnectStart(key: String, logger: Logger) {
        logger.d(TAG, "HubbleCache: onConnectStart key = $key")
        val entity = getOrCreateEntity(key, logger)
        if (entity != null) {
            entity.connect_cnt++
        }
    }

    @Synchronized
    fun onConnectSuc(key: String, cost_tm: Long, logger: Logger) {
        logger.d(TAG, "HubbleCache: onConnectSuc key = $key")
        val entity = getOrCreateEntity(key, logger)
        if (entity != null) {
            // A connect success never asks for a flush; its counts are sent with the next flush
            // that another event triggers.
            entity.connect_suc_cnt++
            entity.connect_tm += cost_tm
            if (entity.connect_max_tm < cost_tm) {
                entity.connect_max_tm = cost_tm
            }
            // connect_min_tm uses 0 to mean "not set yet": the first duration is taken as is, and
            // later ones can only lower it.
            if (entity.connect_min_tm == 0L) {
                entity.connect_min_tm = cost_tm
            } else {
                if (entity.connect_min_tm > cost_tm) {
                    entity.connect_min_tm = cost_tm
                }
            }
            when {
                // These are the same cumulative buckets as in onCallSuc. For example, 800 ms adds
                // to connect_1s_cnt and connect_3s_cnt only.
                cost_tm <= 300 -> {
                    entity.connect_300ms_cnt++
                    entity.connect_500ms_cnt++
                    entity.connect_1s_cnt++
                    entity.connect_3s_cnt++
                }
                cost_tm <= 500 -> {
                    entity.connect_500ms_cnt++
                    entity.connect_1s_cnt++
                    entity.connect_3s_cnt++
                }
                cost_tm <= 1000 -> {
                    entity.connect_1s_cnt++
                    entity.connect_3s_cnt++
                }
                cost_tm <= 3000 -> {
                    entity.connect_3s_cnt++
                }
            }
        }
    }

    @Synchronized
    fun onDnsFail(key: String, logger: Logger) {
        logger.d(TAG, "HubbleCache: onDnsFail key = $key")
        val entity = getOrCreateEntity(key, logger)
        if (entity != null) {
            entity.dns_fail_cnt++
        }
        // DNS failures share the throttle with connect failures through the single lastUpdateTime.
        checkAndUpdateDataBase(true, logger)
    }

    @Synchronized
    fun onDnsStart(key: String, logger: Logger) {
        logger.d(TAG, "HubbleCache: onDnsStart key = $key")
        val entity = getOrCreateEntity(key, logger)
        if (entity != null) {
            entity.dns_cnt++
        }
    }

    @Synchronized
    fun onDnsSuc(key: String, cost_tm: Long, logger: Logger) {
        logger.d(TAG, "HubbleCache: onDnsSuc key = $key")
        val entity = getOrCreateEntity(key, logger)
        if (entity != null) {
            // DNS keeps only a count, a sum, a max and a min, with no latency buckets and no flush
            // on success.
            entity.dns_suc_cnt++
            entity.dns_tm += cost_tm
            if (entity.dns_max_tm < cost_tm) {
                entity.dns_max_tm = cost_tm
            }
            if (entity.dns_min_tm == 0L) {
                entity.dns_min_tm = cost_tm
            } else {
                if (entity.dns_min_tm > cost_tm) {
                    entity.dns_min_tm = cost_tm
                }
            }
        }
    }

    @Synchronized
    fun onHeaderStart(key: String, logger: Logger) {
        logger.d(TAG, "HubbleCache: onHeaderStart key = $key")
        val entity = getOrCreateEntity(key, logger)
        if (entity != null) {
            entity.header_cnt++
        }
    }

    @Synchronized
    fun onHeaderSuc(key: String, cost_tm: Long, logger: Logger) {
        logger.d(TAG, "HubbleCache: onHeaderSuc key = $key")
        val entity = getOrCreateEntity(key, logger)
        if (entity != null) {
            // Header timing keeps only a count and a running sum, with no max, min or buckets, and
            // no flush.
            entity.header_suc_cnt++
            entity.header_tm = entity.header_tm + cost_tm
        }
    }
}
