package com.oplus.gallery.framework.abilities.ocloudsync

import com.heytap.cloudkit.libcommon.config.CloudEnv
import com.heytap.cloudkit.libcommon.config.CloudLogLevel
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.framework.abilities.ocloudsync.sync.GallerySyncManager

/**
 * The cloud kit environment the sync client is initialised with: the test server while
 * [GallerySyncManager.TEST_ENABLE] is set, else release; console logs at debug level while cloud
 * sync debugging is on. The app's keys are placeholders like the app id beside them, and the host
 * comes from the system property debug.gallery.cloud.host (empty: the SDK's own host).
 */
object CloudKitEnvironment {
    private const val KEY_HOST = "debug.gallery.cloud.host"

    data class EnvironmentParams(
        val appKey: String,
        val appSecretKey: String,
        val host: String,
        val cloudLogLevel: CloudLogLevel,
        val cloudEnv: CloudEnv
    )

    @JvmStatic
    fun getEnvironmentParams(): EnvironmentParams = EnvironmentParams(
        appKey = "YOUR_APP_KEY",
        appSecretKey = "YOUR_APP_SECRET_KEY",
        host = GallerySystemProperties.get(KEY_HOST, ""),
        cloudLogLevel = if (CloudSyncStatusManager.DEBUG_ENABLED) CloudLogLevel.LEVEL_DEBUG else CloudLogLevel.LEVEL_WARNING,
        cloudEnv = if (GallerySyncManager.TEST_ENABLE) CloudEnv.TEST else CloudEnv.RELEASE
    )
}
