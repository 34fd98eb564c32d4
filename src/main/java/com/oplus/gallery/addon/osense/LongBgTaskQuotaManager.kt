/*
 * Reference-counts callers that need long background work and holds a single background-running
 * grant from the Osense client while any of them are active. add raises the count and, when
 * nothing is pending or granted, calls startBackgroundRunning with the shared callback. The grant
 * arrives later in requestRunningTaskInfo, which stores its id. remove lowers the count and stops
 * the grant once it reaches zero. The callbacks share one lock with add and remove.
 */
package com.oplus.gallery.addon.osense

import android.content.Context
import androidx.annotation.WorkerThread
import com.oplus.gallery.addon.os.SystemPropertiesWrapper
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.addon.utils.SLog
import com.oplus.osense.OsenseResEventClient
import com.oplus.osense.task.BgRunningCallback

object LongBgTaskQuotaManager {
    private const val TAG = "LongBgTaskQuotaManager"

    @JvmField
    val isSupported: Boolean = run {
        val isSupport = OSVersionUtils.isAtLeast(34) &&
                SystemPropertiesWrapper.getBoolean("debug.gallery.long.bgtask.support", true)
        SLog.d(TAG, "isSupport = $isSupport")
        isSupport
    }

    private val lock = Any()

    private var count = 0
    /**
     * True from the start call until either callback arrives, so concurrent adds send only one
     * start request.
     */
    private var hadRequested = false

    // -1 while no background running request is granted
    private var requestId = -1

    /**
     * Kept from add because the callbacks get no context yet may need to stop the grant.
     */
    private var appContext: Context? = null

    private val clientLazy = lazy { OsenseResEventClient.getInstance() }
    private val client: OsenseResEventClient
        get() = clientLazy.value

    private val callbackLazy = lazy {
        object : BgRunningCallback() {
            override fun requestRunningTaskInfo(requestId: Int, resultCode: Int) {
                synchronized(lock) {
                    SLog.d(TAG, "[requestRunningTaskInfo]  requestId: $requestId -> ${LongBgTaskQuotaManager.requestId}, resultCode: $resultCode")
                    LongBgTaskQuotaManager.requestId = requestId
                    hadRequested = false
                    // Covers a grant that arrives after every caller has already removed. For
                    // example, add, remove, then a grant with id 5: remove saw requestId -1 and
                    // stopped nothing, so the grant is stopped here and the id reset.
                    if (count == 0 && requestId > 0) {
                        appContext?.let { client.stopBackgroundRunning(it, requestId) }
                        LongBgTaskQuotaManager.requestId = -1
                    }
                }
            }

            override fun cancelRunningTaskInfo(requestId: Int, resultCode: Int) {
                synchronized(lock) {
                    SLog.d(TAG, "[cancelRunningTaskInfo]  requestId: $requestId -> ${LongBgTaskQuotaManager.requestId}, resultCode: $resultCode")
                    // Counted holders stay without a grant until a later add, which sees both
                    // fields cleared and requests again.
                    LongBgTaskQuotaManager.requestId = -1
                    hadRequested = false
                }
            }
        }
    }

    private val callback: BgRunningCallback
        get() = callbackLazy.value

    @WorkerThread
    fun add(context: Context?, tag: String) {
        if (!isSupported || context == null) return
        synchronized(lock) {
            SLog.d(TAG, "[add]     count = $count, requestId = $requestId, hadRequested = $hadRequested " +
                    ", $tag")
            count++
            if (!hadRequested && requestId <= 0){
                hadRequested = true
                appContext = context.applicationContext
                client.startBackgroundRunning(context.applicationContext, 257, callback)
                SLog.d(TAG, "[add]     startBackgroundRunning")
            }
        }
    }

    @WorkerThread
    fun remove(context: Context?, tag: String) {
        if (!isSupported || context == null) return
        synchronized(lock) {
            SLog.d(TAG, "[remove]  count = $count, requestId = $requestId, hadRequested = $hadRequested " +
                    ", $tag")
            // An unmatched remove is logged and ignored, so count never drops below zero.
            if (count == 0) {
                SLog.e(TAG, "[remove]  some thing wrong here.")
                return
            }
            if (count > 0) {
                count--
            }
            if (count == 0 && requestId > 0) {
                client.stopBackgroundRunning(context.applicationContext, requestId)
                requestId = -1
                SLog.d(TAG, "[remove]  stopBackgroundRunning")
            }
        }
    }

}
