/*
 * Chooses the API environment from the test flag of the sync manager and applies a matching
 * HeyConfig to an OkHttpClient builder supplied by the caller. The config carries the environment,
 * a log level, the region mark and the app version code.
 */
package com.oplus.sharealbum.net

import com.heytap.common.LogLevel
import com.heytap.httpdns.env.ApiEnv
import com.heytap.okhttp.extension.HeyConfig
import com.heytap.okhttp.extension.config
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.version.AppVersionUtils
import com.oplus.gallery.framework.abilities.ocloudsync.sync.GallerySyncManager
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.sharealbum.util.SharedFeatureUtils
import okhttp3.OkHttpClient

object CloudCallChainManager {
    /**
     * Evaluated once, when the object is first initialized, so a later change to TEST_ENABLE does
     * not switch the environment.
     */
    @JvmField
    val apiEnv: ApiEnv = if(GallerySyncManager.TEST_ENABLE) {
        ApiEnv.TEST
    } else {
        ApiEnv.RELEASE
    }

    @JvmStatic
    fun initClientBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        val appTraceConfig = HeyConfig.Builder()
            .setEnv(apiEnv)
        // Any environment other than release gets verbose logging, while release logs only
        // warnings.
        if (apiEnv != ApiEnv.RELEASE) {
            GLog.d("CloudCallChainManager", "initClientBuilder, AppTrace open debug")
            appTraceConfig.setLogLevel(LogLevel.LEVEL_VERBOSE)
        } else {
            appTraceConfig.setLogLevel(LogLevel.LEVEL_WARNING)
        }

        val regionCode = SharedFeatureUtils.regionMark
        appTraceConfig.setRegionAndVersion(regionCode,
            AppVersionUtils.getVersionCode(ContextGetter.context).toString())

        // The config is applied to the same builder that was passed in, and that builder is
        // returned.
        builder.config(appTraceConfig.build(ContextGetter.context))
        GLog.d("CloudCallChainManager", "initClientBuilder regionCode = CN, env = $apiEnv")
        return builder
    }

}
