package com.oplus.aiunit.vision

import androidx.lifecycle.Observer
import com.oplus.gallery.photo_page.viewmodel.brighten.PhotoBrightenViewModel

/**
 * Kind 0 observes a DynamicVisibility, any other kind an Int; both only refresh the view model.
 */
class PhotoBrightenObserver(val viewModel: PhotoBrightenViewModel, val kind: Int) : Observer<Any?> {

    /**
     * The emitted value is never read, so every kind ends in the same refresh call.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                viewModel.updateHdrImageCompareTips()
                return
            }
            else -> {
                viewModel.updateHdrImageCompareTips()
                return
            }
        }
    }
}
