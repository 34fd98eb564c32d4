/*
 * Handles a failure while decoding all selected photos: it logs the throwable and may report
 * invalid images to the view model.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.foundation.util.debug.GLog

class DecodeAllSelectionErrorHandler(
    val invalidCount: Int,
    val viewModel: GifSynthesisAddPhotoViewModel,
) : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        GLog.e("GifSynthesisAddPhotoViewModel", "decodeAllSelectionPhoto error it $exception")
        // A count of zero leaves the view model's value untouched.
        if (invalidCount != 0) {
            viewModel.invalidImageCount.value = invalidCount
        }
    }
}
