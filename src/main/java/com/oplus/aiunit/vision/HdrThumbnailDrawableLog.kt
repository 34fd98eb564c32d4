/*
 * Supplies a fixed log message for when HDR thumbnail creation finds no resourcing ability.
 */
package com.oplus.aiunit.vision

object HdrThumbnailDrawableLog : Function0<String?> {

    override fun invoke(): String {
        return "[createHdrThumbnailDrawable] resourcingAbility is null "
    }
}
