package com.oplus.gallery.widgetpage.ext

import com.oplus.aiunit.vision.ListMenuMode

/**
 * Maps widget modes (1: recommended, 2: custom) to their list menu mode.
 */
internal object ModeInfoMapInitializer : () -> Map<Int, ListMenuMode> {
    /**
     * Only modes 1 and 2 are mapped, so lookups for any other mode return null.
     */
    override fun invoke(): Map<Int, ListMenuMode> {
        return mapOf(
            1 to ListMenuMode.RECOMMENDED,
            2 to ListMenuMode.CUSTOM
        )
    }
}
