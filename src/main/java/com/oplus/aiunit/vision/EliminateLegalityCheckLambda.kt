/*
 * Turns a panoramic segmentation result into a verdict sent to block, which receives whether
 * elimination may go on and an optional error state. A null result passes. A result whose codes
 * convert to an error fails with that state. Otherwise, sensitive content fails with
 * ERROR_CONTENT_NOT_SUPPORT and counts a refusal on the sheet, and anything else passes. The
 * bitmap argument is never read.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState
import com.oplus.gallery.pictureeditorpage.app.eliminate.EliminateSheet
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateErrorCodeProcessor
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.PanoramicSegmentationInfo

private class EliminateLegalityCheckLambda(
    private val block: (Boolean, EliminateState?) -> Unit,
    private val sheet: EliminateSheet
) : (Bitmap?, PanoramicSegmentationInfo?) -> Unit {
    override fun invoke(bitmap: Bitmap?, segmentationInfo: PanoramicSegmentationInfo?) {
        val info = segmentationInfo
        if (info != null) {
            val block = block
            val sheet = sheet
            // run's block returns Unit, which is non-null, so the elvis branch runs only when
            // convertErrorCode returns null. Exactly one block call happens on each path.
            EliminateErrorCodeProcessor.convertErrorCode(info.code, info.specifyCode)?.run {
                block.invoke(
                    false,
                    this
                )
            }
                ?: kotlin.run {
                    if (info.isContentSensitive) {
                        GLog.d(
                            "EliminateSheet",
                            "[checkEliminateLegality] image is sensitive, don't eliminate"
                        )
                        block.invoke(false, EliminateState.ERROR_CONTENT_NOT_SUPPORT)
                        // The refusal is counted with the sheet's current eliminateStatus, after
                        // block has already been told to fail.
                        sheet.countRefuse(sheet.eliminateStatus)
                        return@run
                    }
                    block.invoke(true, null)
                }
        } else {
            // With no segmentation info there is nothing to reject, so elimination is allowed.
            block.invoke(true, null)
        }
    }
}
