package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.business_lib.supertext.data.SuperTextImageInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.supertext.recognize.EditorSuperTextState
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs ocr on [newBitmap] for [newImageInfo] and hands the result to the select text business on the UI dispatcher.
 *
 * @param state The super text state to update.
 * @param newImageInfo The image info for update.
 * @param newBitmap The bitmap to recognize.
 * @param scaleFactor The scale factor passed to the ocr.
 * @param newWidth The width of bitmap.
 */
suspend fun superTextRecognizeUpdate(
        state: EditorSuperTextState,
        newImageInfo: SuperTextImageInfo,
        newBitmap: Bitmap,
        scaleFactor: Float,
        newWidth: Int,
) {
    // Drops the cached ocr result of the previous image info, if any, before it is replaced.
    state.imageInfo?.let { state.ability.removeOcrResultCache(it) }
    state.imageInfo = newImageInfo
    // Ocr runs on the caller's context. Only the result handling below switches to UI.
    val ocrResult = state.ability.ocrBitmapSync(newBitmap, newImageInfo, scaleFactor)
    state.horizontalWidth = newWidth
    withContext(Dispatchers.UI) {
        // This is called before the result check, so it runs even when ocr fails.
        state.onOcrFinished()
        // A result without text is handled the same as a null result.
        val ocr = if (ocrResult?.containsText() == true) ocrResult else null
        // Logs a warning when the result is null, has no text, or has no aiUnitOCRResult.
        if (ocr?.aiUnitOCRResult?.let { editorSuperText ->
                state.business.prepareSelectText(editorSuperText)
                state.highlightIfPrepared()
                true
            } != true) {
            GLog.w("EditorSuperTextState", "[prepareOcr], can't update ocr result because ocr error")
        }
    }
}
