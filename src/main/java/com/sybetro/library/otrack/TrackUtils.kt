/*
 * Holds one lazily created tracking API instance and sets it up for callers such as OTrackWrap.
 * init must run before events are sent. It builds a static config from the four flag fields and
 * passes it to the library's static initializer, then initializes the instance with the key and
 * secret and logs both client IDs. The flags are read only inside init, so changes made afterwards
 * take effect only if init runs again.
 */
package com.sybetro.library.otrack

import android.app.Application
import android.content.Context
import android.util.Log
import com.oplus.nearx.track.TrackApi
import com.sybetro.library.openid.DeviceUtil

object TrackUtils {
    private const val TAG = "SLP-TRACK"

    private const val trackId = 30081L
    private const val trackKey = "YOUR_TRACK_APP_KEY"
    private const val trackSecret = "YOUR_TRACK_APP_SECRET"
    private const val region = "CN"

    /**
     * The instance is created on first access, so init and every trackApi read share the same
     * instance for this id.
     */
    private val track: TrackApi by lazy {
        TrackApi.getInstance(trackId)
    }

    val trackApi: TrackApi
        get() = track

    var defaultToDeviceProtectedStorage = false
    var enableTrackSdkCrash = false
    var enableLog = false
    var enableTrackInCurrentProcess = false

    @JvmStatic
    fun init(ctx: Context) {
        Log.d(TAG, "Track init")
        // 静态初始化配置
        val staticConfig = TrackApi.StaticConfig.Builder(region)
            .enableLog(enableLog)
            .enableTrackInCurrentProcess(enableTrackInCurrentProcess)
            .enableTrackSdkCrash(enableTrackSdkCrash)
            .defaultToDeviceProtectedStorage(defaultToDeviceProtectedStorage)
            .build()
        // The cast throws ClassCastException if the application context is not an Application.
        TrackApi.staticInitIfUninitialized(ctx.applicationContext as Application, staticConfig)

        // 配置
        val config = TrackApi.Config.Builder(trackKey, trackSecret)
            .build()
        trackApi.init(config)
        Log.d(TAG, "OTrackCIda ${trackApi.getClientId()}")
        // client ID
        val clId = getClientId(ctx)
        Log.d(TAG, "OTrackCIdb $clId")

        if (enableLog) {
            trackApi.setCustomClientId(clId.orEmpty())
        }
    }

    /**
     * This may return null, so callers must handle it, as init does with orEmpty.
     */
    fun getClientId(ctx: Context): String? {
        return DeviceUtil.getDeviceID(ctx)
    }
}
