/*
 * Function object that passes each editor result state to the watermark view model's error
 * tracking, tagged with the add-watermark code.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCode
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkVM

internal class AddWatermarkErrorTracker(
    private val vm: WatermarkVM,
) : (EditorResultState) -> Unit {
    override fun invoke(result: EditorResultState) {
        vm.trackWatermarkError(result, WatermarkCode.ADD_WATERMARK)
    }
}
