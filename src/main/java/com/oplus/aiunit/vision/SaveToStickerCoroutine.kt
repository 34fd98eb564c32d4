/*
 * Saves the composed bitmap as a sticker through the view model. When the result arrives, the
 * loading indicator is cancelled first, then onResult gets the result.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSSaveResult
import com.oplus.gallery.photo_page.viewmodel.liftandshift.PhotoLnSViewModel

class SaveToStickerCoroutine(
    private val viewModel: PhotoLnSViewModel,
    private val composedBitmap: Bitmap,
    private val cancelContentLoadingShow: () -> Unit,
    private val onResult: (result: LnSSaveResult) -> Unit,
) {
    operator fun invoke() {
        viewModel.doSaveToStickerAction(composedBitmap) { result ->
            cancelContentLoadingShow.invoke()
            onResult.invoke(result)
        }
    }
}
