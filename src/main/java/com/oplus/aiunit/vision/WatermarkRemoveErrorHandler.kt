/*
 * Serves as an (EditorResultState) -> Unit callback. Each state it receives goes to the watermark
 * master view model's trackWatermarkError, tagged with WatermarkCode.REMOVE_WATERMARK, so every
 * report is filed under watermark removal.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCode
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterVM

internal class WatermarkRemoveErrorHandler(private val vm: WatermarkMasterVM) : (EditorResultState) -> Unit {

    override fun invoke(it: EditorResultState) {
        vm.trackWatermarkError(it, WatermarkCode.REMOVE_WATERMARK)
    }
}
