/*
 * Handles a click on an eraser-type view by choosing point, line or clear-all mode from the type
 * code fixed at construction. Every branch first marks the clicked view as selected in the menu,
 * then reports the matching EraserType.
 */
package com.oplus.aiunit.vision

import android.util.Log
import android.view.View
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitEraserMenu
import com.valberen.vfxsdk.doodleengine.toolkit.internal.EraserType

class EraserMenuClickListener(
    private val eraserMenu: DeToolkitEraserMenu,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Any type other than 0 or 1, negatives included, falls through to clear-all.
        when (type) {
            // point eraser
            0 -> {
                eraserMenu.apply {
                    selectType(v)
                    onTypeClicked(EraserType.PointEraser)
                    // If no stroke is checked yet, the TYPE3 entry of strokeViews is selected so
                    // the point eraser has a stroke.
                    if (checkedStroke == null) {
                        Log.d("PAINT:DeToolkitStrokeSeeker", "current stroke view is null")
                        selectStroke(strokeViews.get(Paint.Stroke.TYPE3))
                    }
                }
            }
            // line eraser
            1 -> {
                eraserMenu.apply {
                    selectType(v)
                    onTypeClicked(EraserType.LineEraser)
                }
            }
            // clear all
            else -> {
                eraserMenu.apply {
                    selectType(v)
                    onTypeClicked(EraserType.ClearEraser)
                    // This listener only sets needsClear; the menu acts on it.
                    needsClear = true
                }
            }
        }
    }
}
