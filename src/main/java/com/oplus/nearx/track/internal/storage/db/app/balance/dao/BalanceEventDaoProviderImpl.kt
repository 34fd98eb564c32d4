/*
 * Forwards balance-record operations for one appId to a content provider through
 * ContentResolver.call. The authority URI comes from BalanceEventContract, and the companion's
 * method-name constants act as the verbs. Every request Bundle carries the appId under "appId",
 * plus time, count and upload type for inserts, or a list of JSON strings for removal. The query
 * methods read a string list back from the result Bundle under a key specific to each kind of
 * record, and parse each entry with BalanceUtils. Every call sits inside runCatching, so a failure
 * is logged and becomes a no-op or a null result instead of propagating.
 */
package com.oplus.nearx.track.internal.storage.db.app.balance.dao

import android.content.Context
import android.os.Bundle
import com.oplus.nearx.track.internal.ext.getStringArrayListSafely
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.IBalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.interfaces.BalanceEventContract
import com.oplus.nearx.track.internal.utils.BalanceUtils
import com.oplus.nearx.track.internal.utils.logger

/**
 * balance 查询、插入、创建等操作类
 *
 */
internal class BalanceEventDaoProviderImpl(private val appId: Long, private val context: Context) : BalanceEventDao {
    /**
     * The QUERY_*, INSERT_* and DELETE_* values go as the method argument of ContentResolver.call.
     * The *_EVENT_LIST values are the keys under which the JSON string list is read from the
     * returned Bundle.
     */
    companion object {
        private const val TAG = "Track.BalanceEventDaoProviderImpl"
        const val QUERY_BALANCE_COMPLETENESS = "queryBalanceCompleteness"
        const val QUERY_BALANCE_HASH_COMPLETENESS = "queryBalanceHashCompleteness"
        const val QUERY_BALANCE_REALTIME_COMPLETENESS = "queryBalanceRCompleteness"
        const val COMPLETENESS_EVENT_LIST = "queryBalanceCompletenessData"
        const val COMPLETENESS_HASH_EVENT_LIST = "queryBalanceHashCompletenessData"
        const val COMPLETENESS_REALTIME_EVENT_LIST = "queryBalanceRCompletenessData"
        const val INSERT_BALANCE_CREATE_COUNT = "insertBalanceCreateCount"
        const val INSERT_BALANCE_UPLOAD_COUNT = "insertBalanceUploadCount"
        const val DELETE_BALANCE = "removeBalance"
        const val DELETE_OVERDUE_BALANCE = "cleanOverdueBalance"
    }

    /**
     * Only the appId is sent. No age or threshold goes with it, so the request names no particular
     * records.
     */
    override fun cleanOverdueBalance() {
        runCatching {
            val bundle = Bundle().apply {
                putLong("appId", appId)
            }
            context.contentResolver.call(BalanceEventContract.AUTHORITY_URI, DELETE_OVERDUE_BALANCE, null, bundle)
        }.onFailure {
            logger.e(TAG, "appId=[$appId] cleanOverdueBalance: error=$it")
        }
    }

    /**
     * Create and upload inserts build the same Bundle layout, with the count under "num". Only the
     * method name sent to the provider differs.
     */
    override fun insertBalanceCreateCount(eventTime: Long, createNum: Long, uploadType: Int) {
        runCatching {
            val bundle = Bundle().apply {
                putLong("appId", appId)
                putLong("eventTime", eventTime)
                putLong("num", createNum)
                putInt("uploadType", uploadType)
            }
            context.contentResolver.call(BalanceEventContract.AUTHORITY_URI, INSERT_BALANCE_CREATE_COUNT, null, bundle)
        }.onFailure {
            logger.d(TAG, "appId=[$appId] insertBalanceCreateCount: error=$it")
        }

    }

    override fun insertBalanceUploadCount(eventTime: Long, uploadNum: Long, uploadType: Int) {
        runCatching {
            val bundle = Bundle().apply {
                putLong("appId", appId)
                putLong("eventTime", eventTime)
                putLong("num", uploadNum)
                putInt("uploadType", uploadType)
            }
            context.contentResolver.call(BalanceEventContract.AUTHORITY_URI, INSERT_BALANCE_UPLOAD_COUNT, null, bundle)
        }.onFailure {
            logger.e(TAG, "appId=[$appId] insertBalanceUploadCount: error=$it")
        }
    }

    override fun queryBalanceCompleteness(): List<BalanceCompleteness>? {
        return kotlin.runCatching {
            val bundle = Bundle().apply {
                putLong("appId", appId)
            }
            // A null result Bundle or a missing list makes the whole function return null at once.
            // The return leaves the enclosing function because runCatching is inline.
            val data = context.contentResolver.call(BalanceEventContract.AUTHORITY_URI, QUERY_BALANCE_COMPLETENESS, null, bundle)
                ?.getStringArrayListSafely(COMPLETENESS_EVENT_LIST)
                ?: return null
            // An empty list also yields null, so callers cannot tell "no records" from a failure.
            // A non-empty list whose entries all fail to parse yields an empty list instead.
            if (data.isEmpty()) {
                return null
            }
            val results = mutableListOf<BalanceCompleteness>()
            for (json in data) {
                // Entries that BalanceUtils cannot parse are skipped. For example, three strings
                // with one malformed give a list of two.
                BalanceUtils.fromJson(json)?.let {
                    results.add(it)
                }
            }
            results
        }.getOrElse {
            logger.e(TAG, "appId=[$appId] queryBalanceCompleteness: error=$it")
            null
        }
    }

    override fun queryBalanceHashCompleteness(): List<BalanceHashCompleteness>? {
        return runCatching {
            val data = context.contentResolver.call(
                BalanceEventContract.AUTHORITY_URI,
                QUERY_BALANCE_HASH_COMPLETENESS,
                null,
                Bundle().apply { putLong("appId", appId) }
            )?.getStringArrayListSafely(COMPLETENESS_HASH_EVENT_LIST) ?: return null
            if (data.isEmpty()) {
                return null
            }
            // mapNotNull drops unparsable entries, the same way the loop in
            // queryBalanceCompleteness does.
            data.mapNotNull { BalanceUtils.fromHashJson(it) }
        }.getOrElse {
            logger.e(TAG, "appId=[$appId] queryBalanceHashCompleteness: error=$it")
            null
        }
    }

    override fun queryBalanceRealtimeCompleteness(): List<BalanceRealtimeCompleteness>? {
        return kotlin.runCatching {
            val data = context.contentResolver.call(
                BalanceEventContract.AUTHORITY_URI,
                QUERY_BALANCE_REALTIME_COMPLETENESS,
                null,
                Bundle().apply { putLong("appId", appId) }
            )?.getStringArrayListSafely(COMPLETENESS_REALTIME_EVENT_LIST) ?: return null
            if (data.isEmpty()) {
                return null
            }
            // Each realtime entry is parsed with fromRealTimeJson. Entries that return null are
            // left out.
            data.mapNotNull { BalanceUtils.fromRealTimeJson(it) }
        }.getOrElse {
            logger.e(TAG, "appId=[$appId] queryBalanceRCompleteness: error=$it")
            null
        }
    }


    override fun removeBalance(balanceList: List<IBalanceCompleteness>?) {
        // A null or empty list returns before any call to the provider is made.
        if (balanceList == null || balanceList.isEmpty()) {
            return
        }
        runCatching {
            // putStringArrayList needs an ArrayList, hence the cast on the result of map. Any
            // exception here, including from toJson, is caught below and only logged.
            val data = balanceList.map { BalanceUtils.toJson(it).toString() } as ArrayList<String>
            val bundle = Bundle().apply {
                putLong("appId", appId)
                putStringArrayList("balanceList", data)
            }
            context.contentResolver.call(BalanceEventContract.AUTHORITY_URI, DELETE_BALANCE, null, bundle)
        }.onFailure {
            logger.e(TAG, "appId=[$appId] removeBalance: error=$it")
        }

    }
}
