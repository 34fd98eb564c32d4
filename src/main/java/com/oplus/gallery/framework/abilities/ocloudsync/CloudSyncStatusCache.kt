/*
 * Keeps cloud-sync status integers per StatusType in a memory map backed by the "cloudSyncStatus"
 * SharedPreferences file. A read checks the map first; on a miss initStatus loads every type from
 * SP (or its default) into the map and the read is retried. putStatusToCache skips unchanged
 * values, and while logged out skips keepOnLogout types, then writes map and SP together under the
 * instance lock. Types with cacheable false never enter the map, so each read of them reruns
 * initStatus and returns def.
 */
package com.oplus.gallery.framework.abilities.ocloudsync

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.framework.abilities.ocloudsync.account.AccountManager
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class CloudSyncStatusCache(val context: Context) {

    companion object {
        private const val TAG = "CloudSyncStatusCache"

        /**
         * 检测是否有代表流量核心功能开关的旧缓存记录
         */
        @JvmStatic
        fun hasAllowMobilDataSyncRecord(): Boolean {
            val sp = ContextGetter.context
            // Uses ContextGetter.context rather than an instance context, so it works without an
            // instance; it tests only that the key exists, not its value.
            return SPUtils.contains(sp, "cloudSyncStatus", StatusType.MOBILE_DATA_SYNC.getSPKey())
        }

        /**
         * 检测是否有代表瘦身开关的旧缓存记录
         */
        @JvmStatic
        fun hasSlimmingSwitchRecord(): Boolean {
            val sp = ContextGetter.context
            return SPUtils.contains(sp, "cloudSyncStatus", StatusType.SLIMMING.getSPKey())
        }
    }

    /**
     * Guarded by this instance's lock and holds only cacheable types; a null type never matches
     * and reads as null.
     */
    private val memoryCache = HashMap<StatusType, Int>()

    private fun getCachedValue(type: StatusType?): Int? {
        return synchronized(this) {
            memoryCache[type]
        }
    }

    private fun putMemoryCache(type: StatusType, value: Int) {
        if (type.cacheable) {
            synchronized(this) {
                GLog.d(TAG, "putMemoryCache, type = $type,value = $value")
                memoryCache[type] = value
            }
        }
    }

    fun getStatusFromCache(type: StatusType?, def: Int) : Int {
        // Example: the first read of a cacheable type on a new instance misses, initStatus fills
        // the map, and the second lookup returns the SP value or the type's default.
        return getCachedValue(type) ?: run {
            initStatus()
            getCachedValue(type) ?: def
        }
    }

    // 初始化status
    fun initStatus() {
        GLog.d(TAG, "initStatus")
        // 初始化瘦身开关
        if (!CloudStatusPref.hasMetadataRecoveryAnchor(context) && !hasSlimmingSwitchRecord()) {
            GLog.d(TAG, "initSlimmingSwitchStatus, set SLIMMING to open")
            SPUtils.setInt(context, "cloudSyncStatus", StatusType.SLIMMING.getSPKey(), 1)
        }
        // 内存缓存默认值初始化
        synchronized(this) {
            StatusType.values().forEach {
                putMemoryCache(it, SPUtils.getInt(context, "cloudSyncStatus", it.getSPKey(), it.defaultValue))
            }
        }
    }

    /**
     *  将key-value对缓存到内存和SP，值未变化时跳过
     */
    fun putStatusToCache(type: StatusType, value: Int): Boolean {
        GLog.d(TAG, "putStatusToCache")
        val oldValue = getCachedValue(type)
        // 判断是否已经缓存过
        if (oldValue != null && value == oldValue) {
            GLog.w(TAG, "putCache，value not changed")
            return false
        }
        // 判断账号是否已登录
        if (!AccountManager.isLogin() && type.keepOnLogout) {
            GLog.d(TAG, "putStatusToCache, need keep on logout return")
            return false
        }
        // 写入内存和SP
        synchronized(this) {
            putMemoryCache(type, value)
            SPUtils.setInt(context, "cloudSyncStatus", type.getSPKey(), value)
        }
        return true
    }
}
