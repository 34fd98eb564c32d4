/*
 * Singleton supplier returning a constant log message about a null media item.
 */
package com.oplus.aiunit.vision

object UpdateWatermarkNullLog : Function0<String?> {

    override fun invoke(): String? {
        return "updateWatermarkData, mediaItem is null"
    }
}
