/*
 * Keeps the brighten view model's powerSaveMode flag in step with power-save change notifications.
 * It refreshes the HDR compare view visibility only when the flag actually changes.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.hardware.IPower
import com.oplus.gallery.photo_page.viewmodel.brighten.PhotoBrightenViewModel

class PowerSaveModeListener(
    private val viewModel: PhotoBrightenViewModel,
) : IPower.PowerSaveModeObserver {
    override fun onPowerSaveModeChange(powerSaveMode: IPower.PowerSaveMode) {
        GLog.d("PhotoBrightenViewModel") { "PowerSave mode change to $powerSaveMode" }
        val isPowerSaveMode = powerSaveMode.isPowerSaveMode()
        // A repeated notification of the same state leaves the model and the view untouched.
        if (viewModel.powerSaveMode != isPowerSaveMode) {
            viewModel.powerSaveMode = isPowerSaveMode
            viewModel.updateHdrImageCompareViewVisibility()
        }
    }
}
