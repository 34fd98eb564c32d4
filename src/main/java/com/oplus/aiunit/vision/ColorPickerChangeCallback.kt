/*
 * Handles a color change from the picker: sets it as the selected color, then refreshes the alpha
 * seek bar, the selected pane and the stable selection, and notifies that a color was selected.
 */
package com.oplus.aiunit.vision

import android.graphics.Color
import com.valberen.vfxsdk.doodleengine.toolkit.argb
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitColorPicker

class ColorPickerChangeCallback(private val colorPicker: DeToolkitColorPicker)
    : Function2<Int, Boolean, Unit> {

    override fun invoke(color: Int, selected: Boolean) {
        colorPicker.apply {
            // Keep the alpha of the current selection when one exists
            selectedColor = selectedColor?.let { argb(color, Color.alpha(it)) } ?: color
            // These run after selectedColor is set, so the refreshed views and the notification
            // read the new value.
            updateAlphaSeekBar()
            updateSelectedPaneColor()
            updateStableColorSelection()
            notifyColorSelected()
        }
    }

}
