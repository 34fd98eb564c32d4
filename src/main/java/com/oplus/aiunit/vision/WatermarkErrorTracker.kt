/*
 * Reports each editor result state to the watermark view model as a watermark error.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCode
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkVM

internal class WatermarkErrorTracker(private val vm: WatermarkVM) : (EditorResultState) -> Unit {
    override fun invoke(state: EditorResultState) {
        // Every state is filed under REMOVE_WATERMARK, whatever it contains.
        vm.trackWatermarkError(state, WatermarkCode.REMOVE_WATERMARK)
    }
}
