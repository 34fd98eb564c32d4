/*
 * Returns a fixed message for an HDR tile whose resource key is null.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Lambda

object HdrTileKeyNullLog : Lambda<String?>(0), () -> String? {
    override fun invoke(): String? {
        return "[createHdrTileDrawable] createResourceKey is null."
    }
}
