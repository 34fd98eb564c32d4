/*
 * Applies a newly picked color to the picker, then refreshes the alpha seek bar, selected pane and
 * stable selection, and notifies listeners.
 */
package com.oplus.aiunit.vision

import android.graphics.Color
import com.valberen.vfxsdk.doodleengine.toolkit.argb
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitColorPicker

class ColorPickerColorListener(
  private val picker: DeToolkitColorPicker
): (Int) -> Unit {
  override fun invoke(color: Int) {
    val alpha = picker.selectedColor?.let { Color.alpha(it) }
    // With an existing selection, argb combines the new color with that selection's alpha; with no
    // selection, the incoming color is used unchanged.
    val preColor =  if (alpha != null) {
      argb(color, alpha)
    } else {
      color
    }
    picker.selectedColor = preColor
    picker.updateAlphaSeekBar()
    picker.updateSelectedPaneColor()
    picker.updateStableColorSelection()
    picker.notifyColorSelected()
  }
}
