/*
 * Supplies a fixed log message about invalid device names in watermark text.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Lambda

object HideInvalidTextSourceLogMessage : Lambda<String?>(0), Function0<String?> {
    override fun invoke(): String? {
        return "[hideInvalidTextSourceInWatermark] invalid device names"
    }
}
