package com.oplus.gallery.addon.osense

import com.oplus.gallery.addon.utils.SLog
import com.oplus.osense.OsenseResClient
import com.oplus.osense.info.OsenseSaRequest

/**
 * Asks the system's resource scheduler for a short performance boost around heavy work (starting a
 * page, writing a video, loading a big view). Where the scheduler is absent the request does nothing.
 */
object CpuFrequencyManager {
    private const val TAG = "CpuFrequencyManager"
    private const val ACTION_PREFIX = "OSENSE_ACTION_"

    /** The kind of boost, named after the scheduler's scene actions. */
    enum class Action {
        ACTIVITY_START,
        STORAGE_BOOST,
        GAME_BOOST_L3;

        val actionName: String
            get() = ACTION_PREFIX + name
    }

    @Volatile
    private var client: OsenseResClient? = null

    /** Connects to the scheduler; setAction connects on first use too. */
    @JvmStatic
    fun init() {
        obtainClient()
    }

    /**
     * Requests the boost for timeoutMillis; returns the scheduler's handle of the request, or 0 when
     * it is not granted.
     */
    @JvmStatic
    fun setAction(action: Action, timeoutMillis: Int): Long {
        val resClient = obtainClient() ?: return 0L
        return try {
            resClient.osenseSetSceneAction(OsenseSaRequest("", action.actionName, timeoutMillis))
        } catch (e: Exception) {
            SLog.e(TAG, "setAction ${action.actionName} failed", e)
            0L
        }
    }

    private fun obtainClient(): OsenseResClient? {
        client?.let { return it }
        return try {
            OsenseResClient.get(CpuFrequencyManager::class.java).also { client = it }
        } catch (e: NoClassDefFoundError) {
            SLog.e(TAG, "obtainClient, no resource scheduler", e)
            null
        }
    }
}
