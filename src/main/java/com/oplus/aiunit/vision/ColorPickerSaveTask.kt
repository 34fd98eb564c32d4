package com.oplus.aiunit.vision

import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitColorPicker

/**
 * Task to save colors and update page indicator in ColorPicker
 */
class ColorPickerSaveTask(private val picker: DeToolkitColorPicker) : () -> Unit {
    override operator fun invoke() {
        // Runs both picker steps in this fixed order on each invoke.
        this.picker.saveStableColors()
        this.picker.updatePageIndicator()
    }
}
