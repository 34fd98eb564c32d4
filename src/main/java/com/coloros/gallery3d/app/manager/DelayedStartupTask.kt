/*
 * Suspends three seconds, then starts cache cleanup and returns at once while it runs on IO. Next
 * it initializes both synergy helpers and tracks user assets. Cancelling during the delay skips
 * everything.
 */
package com.coloros.gallery3d.app.manager

import com.oplus.gallery.business_lib.helper.UserAssetsTrackHelper
import com.oplus.gallery.framework.synergy.SynergyHelper
import com.oplus.gallery.framework.synergy.TabletSynergyHelper
import kotlinx.coroutines.delay

/**
 * Runs the delayed startup work.
 */
class DelayedStartupTask(private val module: AppModule) {

    suspend fun execute() {
        delay(3 * 1000L)
        module.doCacheCleanUp()
        SynergyHelper.getInstance().init()
        TabletSynergyHelper.init()
        UserAssetsTrackHelper.track()
    }
}
