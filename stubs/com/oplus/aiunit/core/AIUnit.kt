// Stand-in for the on-device AI service SDK's entry point. There is no AI service on this host:
// the device and every unit report unsupported.
package com.oplus.aiunit.core

import android.content.Context
import android.os.Bundle
import com.oplus.aiunit.core.callback.ConnectionCallback
import com.oplus.aiunit.core.data.DetectData

object AIUnit {
    @JvmStatic
    fun init(context: Context, callback: ConnectionCallback?, needDownload: Boolean) {
        callback?.onServiceConnectFailed(-1)
    }

    @JvmStatic
    fun destroy() {}

    @JvmStatic
    fun isDeviceSupported(context: Context): Boolean = false

    @JvmStatic
    fun isUnitSupported(context: Context, detectName: String): Boolean = false

    @JvmStatic
    fun isAIUnitSupported(context: Context, minVersion: Int): Boolean = false

    @JvmStatic
    @JvmOverloads
    fun getDetectData(context: Context, detectName: String, extras: Bundle? = null): DetectData = DetectData(detectName)
}
