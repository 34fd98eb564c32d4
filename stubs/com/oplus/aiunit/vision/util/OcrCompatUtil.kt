// Stand-in for the AI vision SDK's OCR support checks: no OCR service or unit is on this host.
package com.oplus.aiunit.vision.util

import android.content.Context

object OcrCompatUtil {
    @JvmStatic @JvmOverloads
    fun isOcr1Supported(context: Context, flag: Boolean = false): Boolean = false

    @JvmStatic @JvmOverloads
    fun isCompatOcrSupported(context: Context, flag: Boolean = false): Boolean = false

    @JvmStatic
    fun isOnlineOcrSupported(context: Context): Boolean = false

    @JvmStatic
    fun isOfflineOcr1Supported(context: Context): Boolean = false

    @JvmStatic
    fun isOfflineOcr2Supported(context: Context): Boolean = false

    @JvmStatic
    fun isOfflineCompatOcrSupported(context: Context): Boolean = false
}
