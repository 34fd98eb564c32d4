package com.oplus.aiunit.vision

import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.addphoto.GifPhotoAddEditorUIController
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ext.showLoadingExt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shows a loading dialog with the observed message on the main thread.
 */
class GifAddDialogMessageObserver(private val controller: GifPhotoAddEditorUIController) : Function1<String, Unit> {
    // Invokes this instance as a function.
    override fun invoke(message: String) {
        // Runs on the main dispatcher because the loading dialog is UI work, and the job belongs
        // to the activity's lifecycle scope, so it is cancelled if the activity dies first.
        controller.mPictureContext.getActivity().lifecycleScope.launch(Dispatchers.Main) {
            GLog.d("GifPhotoAddEditorUIController") { "[addModelObserve] show loading dialog." }
            controller.mPictureContext.getActivity().showLoadingExt(message)
        }
    }
}
