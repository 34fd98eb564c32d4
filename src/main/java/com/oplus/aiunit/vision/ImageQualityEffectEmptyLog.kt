/*
 * Returns a fixed message for when the operating stack holds no image quality enhance record.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Lambda

object ImageQualityEffectEmptyLog : Lambda<String?>(0), () -> String? {
    override fun invoke(): String? {
        return "hasImageQualityEnhanceEffect: Operating stack has not any imageQualityEnhanceEffect record yet."
    }
}
