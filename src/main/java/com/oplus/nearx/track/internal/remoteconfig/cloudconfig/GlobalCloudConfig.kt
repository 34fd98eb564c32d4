/*
 * Holds the global cloud configuration in memory: upload strategy, global domains, event rules,
 * blacklisted events and a flexible config entity. The appConfig setter clamps each interval and
 * hash field into the ranges from Constants.UploadStrategy before storing it. The domain-list
 * setter also extracts the business and technical hosts by tag. The rule lists are turned into
 * maps keyed by event type and id, and each non-empty set replaces the whole map.
 */
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig

import com.heytap.nearx.cloudconfig.AreaHostEntity
import com.oplus.nearx.track.internal.common.Constants
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigFlexibleEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.utils.logger
import java.util.concurrent.ConcurrentHashMap

internal class GlobalCloudConfig {
    /**
     * The initial default goes straight to the backing field, so it is not clamped. Only later
     * assignments pass through the setter.
     */
    var appConfig: AppConfigEntity = AppConfigEntity()
        set(value) {
            // Clamping changes the passed object itself, so the caller's instance is altered too.
            // Each field is checked against MAX and then MIN, so a value above MAX is lowered to
            // MAX and the MIN check then leaves it alone.
            Constants.UploadStrategy.run {
                if (value.uploadIntervalCount > UPLOAD_INTERVAL_COUNT_MAX) {
                    value.uploadIntervalCount = UPLOAD_INTERVAL_COUNT_MAX
                }
                if (value.uploadIntervalCount < UPLOAD_INTERVAL_COUNT_MIN) {
                    value.uploadIntervalCount = UPLOAD_INTERVAL_COUNT_MIN
                }
                if (value.uploadIntervalTime > UPLOAD_INTERVAL_TIME_MAX) {
                    value.uploadIntervalTime = UPLOAD_INTERVAL_TIME_MAX
                }
                if (value.uploadIntervalTime < UPLOAD_INTERVAL_TIME_MIN) {
                    value.uploadIntervalTime = UPLOAD_INTERVAL_TIME_MIN
                }
                if (value.hashTimeFrom > UPLOAD_HASH_TIME_MAX) {
                    value.hashTimeFrom = UPLOAD_HASH_TIME_MAX
                }
                if (value.hashTimeFrom < UPLOAD_HASH_TIME_MIN) {
                    value.hashTimeFrom = UPLOAD_HASH_TIME_MIN
                }
                if (value.hashTimeUntil > UPLOAD_HASH_TIME_MAX) {
                    value.hashTimeUntil = UPLOAD_HASH_TIME_MAX
                }
                if (value.hashTimeUntil < UPLOAD_HASH_TIME_MIN) {
                    value.hashTimeUntil = UPLOAD_HASH_TIME_MIN
                }
                if (value.hashUploadIntervalCount > HASH_UPLOAD_INTERVAL_COUNT_MAX) {
                    value.hashUploadIntervalCount = HASH_UPLOAD_INTERVAL_COUNT_MAX
                }
                if (value.hashUploadIntervalCount < HASH_UPLOAD_INTERVAL_COUNT_MIN) {
                    value.hashUploadIntervalCount = HASH_UPLOAD_INTERVAL_COUNT_MIN
                }
                if (value.balanceIntervalTime > BALANCE_INTERVAL_TIME_MAX) {
                    value.balanceIntervalTime = BALANCE_INTERVAL_TIME_MAX
                }
                if (value.balanceIntervalTime < BALANCE_INTERVAL_TIME_MIN) {
                    value.balanceIntervalTime = BALANCE_INTERVAL_TIME_MIN
                }
                if (value.balanceFlushIntervalTime > BALANCE_FLUSH_INTERVAL_TIME_MAX) {
                    value.balanceFlushIntervalTime = BALANCE_FLUSH_INTERVAL_TIME_MAX
                }
                if (value.balanceFlushIntervalTime < BALANCE_FLUSH_INTERVAL_TIME_MIN) {
                    value.balanceFlushIntervalTime = BALANCE_FLUSH_INTERVAL_TIME_MIN
                }
                // The object is stored only after all seven fields have been clamped.
                field = value
            }
        }

    /**
     * These two hosts are written only by the globalDomainList setter. If a new list lacks a tag,
     * the matching host keeps its previous value.
     */
    var techGlobalDomain: String = ""
    var bizGlobalDomain: String = ""
    var globalDomainList: List<AreaHostEntity> = emptyList()
    set(value) {
        // Entries tagged BIZ or TECH set the matching host, and if a tag repeats, the last entry
        // wins. Other tags are only logged, yet the full list is still stored.
        value.forEach {
            when (it.tag) {
                "BIZ" -> bizGlobalDomain = it.host
                "TECH" -> techGlobalDomain = it.host
                else -> logger.e("AppGlobalCloudConfig","globalDomain tag not in [BIZ,TECH]")
            }
        }
        field = value
    }
    private var eventRuleMap = mapOf<String, EventRuleEntity>()
    private var blackEventRuleMap = mapOf<String, EventBlackEntity>()
    var appConfigFlexibleEntity = AppConfigFlexibleEntity()

    fun setBlackEventRuleMap(blackEventList: List<EventBlackEntity>) {
        // An empty list leaves the current map in place instead of clearing it.
        if (blackEventList.isEmpty()) {
            return
        }
        // A new map is built and then swapped in by reference, so a reader holding the old map
        // never sees a half-filled one. The key is eventType + "_" + eventId, e.g. type 2 and id
        // "open" give "2_open", and a later duplicate overwrites an earlier one.
        val map = ConcurrentHashMap<String, EventBlackEntity>()
        blackEventList.forEach {
            map[it.eventType + "_" + it.eventId] = it
        }
        blackEventRuleMap = map
    }

    fun setEventRuleMap(eventRuleList: List<EventRuleEntity>) {
        // Follows the same empty-list, key and replacement rules as setBlackEventRuleMap.
        if (eventRuleList.isEmpty()) {
            return
        }
        val map = ConcurrentHashMap<String, EventRuleEntity>()
        eventRuleList.forEach {
            map[it.eventType + "_" + it.eventId] = it
        }
        eventRuleMap = map
    }

    /**
     * Returns whichever map was last swapped in, not a copy.
     */
    fun getEventRuleMap(): Map<String, EventRuleEntity> {
        return eventRuleMap
    }

    fun getBlackEventRuleMap(): Map<String, EventBlackEntity> {
        return blackEventRuleMap
    }

    companion object
}
