/*
 * Suspends one second, then starts the media database rescan check. If the calling coroutine is
 * cancelled during the delay, the check never starts.
 */
package com.coloros.gallery3d.app.manager

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.util.cpu.CPUPerformanceManager
import kotlinx.coroutines.delay

/**
 * Starts the rescan check after a delay.
 */
class RescanCheckTask {
    suspend fun execute() {
        delay(1 * 1000L)
        ApiDmManager.mediaDBSyncDM.startRescanCheckTask()

        CPUPerformanceManager.cpuPerformanceLevel
    }
}
