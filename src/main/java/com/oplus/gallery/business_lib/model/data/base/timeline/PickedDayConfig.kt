/*
 * Holds the process-wide column count and screen ratio of the picked-day grid, and passes both to
 * the typesetting selector to choose a layout.
 */
package com.oplus.gallery.business_lib.model.data.base.timeline

import com.oplus.gallery.business_lib.seniorpicked.layout.PickedDayTypesettingSelector
import com.oplus.gallery.business_lib.seniorpicked.layout.data.PickedDayTypesettingConfig
import com.oplus.gallery.foundation.util.debug.GLog

object PickedDayConfig {
    private const val TAG = "PickedDayConfig"

    /**
     * Only a real change of columnOfBlock sets this flag, and screenRatio never does. Nothing here
     * resets it, so callers must clear it themselves.
     */
    var isDirty = false

    @JvmStatic
    var columnOfBlock = 3
        set(value) {
            if (field != value) {
                isDirty = true
            }
            field = value
            GLog.d(TAG, "setColumnOfBlock  $columnOfBlock")
        }

    @JvmStatic
    var screenRatio = 0F
        set(value) {
            field = value
            GLog.d(TAG, "setScreenRatio  $screenRatio")
        }

    @JvmStatic
    fun getPickedDayTypesettingConfig(): PickedDayTypesettingConfig? {
        return PickedDayTypesettingSelector.instance.select(columnOfBlock, screenRatio)
    }

}
