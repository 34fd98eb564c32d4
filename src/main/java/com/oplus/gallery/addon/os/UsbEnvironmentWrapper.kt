/*
 * Exposes OplusUsbEnvironment's storage-location and mount-state queries as JVM-static members of
 * a Kotlin object, so Java callers can use them without an instance. Each function forwards its
 * arguments and returns the library's result unmodified, and nothing is cached between calls.
 */
package com.oplus.gallery.addon.os

import android.content.Context
import com.heytap.addon.os.OplusUsbEnvironment
import java.io.File

object UsbEnvironmentWrapper {
    @JvmField
    val MEDIA_MOUNTED: String = OplusUsbEnvironment.MEDIA_MOUNTED

    @JvmStatic
    fun getExternalSdDirectory(context: Context): File? {
        return OplusUsbEnvironment.getExternalSdDirectory(context)
    }

    @JvmStatic
    fun getExternalSdState(context: Context): String? {
        return OplusUsbEnvironment.getExternalSdState(context)
    }

    @JvmStatic
    fun getExternalPath(context: Context): String? {
        return OplusUsbEnvironment.getExternalPath(context)
    }

    @JvmStatic
    fun getInternalSdDirectory(context: Context): File? {
        return OplusUsbEnvironment.getInternalSdDirectory(context)
    }

    @JvmStatic
    fun getInternalPath(context: Context): String? {
        return OplusUsbEnvironment.getInternalPath(context)
    }

    @JvmStatic
    fun isVolumeMounted(context: Context, externalPath: String): Boolean {
        return OplusUsbEnvironment.isVolumeMounted(context, externalPath)
    }

    /**
     * The result is nullable, so callers must handle null as well as an empty list.
     */
    @JvmStatic
    fun getOtgPath(context: Context): List<String>? {
        return OplusUsbEnvironment.getOtgPath(context)
    }
}
