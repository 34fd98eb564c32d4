/*
 * Binds a column count to a PickedDayTemplater and keeps one configuration object built from it.
 * Call initialize first so the templater has loaded its asset. makeConfig rebuilds that object
 * only when the cell ratio changes, and always returns the same instance.
 */
package com.oplus.gallery.business_lib.seniorpicked.layout

import com.oplus.gallery.business_lib.seniorpicked.layout.data.PickedDayTypesettingConfig
import com.oplus.gallery.foundation.util.debug.GLog

class PickedDayTypesetting(val column: Int, val templater: PickedDayTemplater) {
    /**
     * Starts at 0F, so the first call with any non-zero ratio triggers a build. A call with 0F
     * returns the config uninitialized.
     */
    private var cellInRatio = 0F
    private val config = PickedDayTypesettingConfig()
    fun initialize() {
        templater.load()
    }

    /**
     * Synchronized because config is refilled in place and the same object is handed to every
     * caller.
     */
    @Synchronized
    fun makeConfig(cellInRatio: Float): PickedDayTypesettingConfig {
        if (this.cellInRatio != cellInRatio) {
            this.cellInRatio = cellInRatio
            templater.makeGridTypeMap(cellInRatio, column.toFloat()).apply {
                config.initialize(
                    templater.makeHeadTemplate(this),
                    templater.makeBodyTemplateList(this),
                    templater.makeExtraTemplate(this)
                )
                GLog.d(TAG, "makeConfig: aspectRatio:$cellInRatio,column=$column")
            }
        }
        return config
    }

    companion object {
        private const val TAG = "PickedDayTypesetting"
    }
}
