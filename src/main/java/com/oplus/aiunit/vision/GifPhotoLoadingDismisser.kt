/*
 * Hides the GIF photo-add loading indicator for any value, ignoring the value itself.
 */
package com.oplus.aiunit.vision

import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.addphoto.GifPhotoAddEditorUIController
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ext.hideLoadingExt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GifPhotoLoadingDismisser(private val controller: GifPhotoAddEditorUIController) : (Boolean?) -> Unit  {
    override fun invoke(value: Boolean?) {
        // Launching on Dispatchers.Main in the activity's lifecycleScope runs the hide on the UI
        // thread and drops it once the activity is destroyed.
        controller.mPictureContext.getActivity().lifecycleScope.launch(Dispatchers.Main) {
            controller.mPictureContext.getActivity().hideLoadingExt()
        }
    }
}
