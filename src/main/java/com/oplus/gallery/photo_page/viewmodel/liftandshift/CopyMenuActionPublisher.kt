package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.graphics.Bitmap

/**
 * handling result of copy
 *
 */
class CopyMenuActionPublisher(
    private val model: PhotoLnSViewModel
) : (Bitmap?, LnSSaveResult) -> Unit {

    /**
     * post the copy menu action state with the saved file uri and result code.
     */
    override fun invoke(
        bitmap: Bitmap?,
        result: LnSSaveResult
    ) {
        // postValue allows calls from any thread; only the saved uri and result code reach
        // observers.
        model.menuActionLiveData.postValue(
            LnSMenuActionState(
                LnSMenuAction.COPY,
                result.savedFileUri,
                result.saveResultCode
            )
        )
    }

}
