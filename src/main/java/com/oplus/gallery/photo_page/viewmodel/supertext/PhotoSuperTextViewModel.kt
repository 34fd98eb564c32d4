/*
 * Holds two observable flags for the photo page's SuperText state: whether SuperText is selected,
 * and whether a touch went down on it. Callers push each change through the notify methods, and
 * observers read the flags through the read-only getters.
 */
package com.oplus.gallery.photo_page.viewmodel.supertext

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.ext.updateValueIfChanged
import com.oplus.gallery.photo_page.viewmodel.PhotoSubViewModel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel

/**
 * SuperText
 */
class PhotoSuperTextViewModel(override val pageViewModel: PhotoViewModel, private val mediaItemGetter: (position: Int) -> MediaItem?) : PhotoSubViewModel(pageViewModel) {

    /**
     * Created with no initial value, so each flag reads null until its notify method is first
     * called.
     */
    private val touchDownOnSuperText: MutableLiveData<Boolean> = MutableLiveData()
    private val superTextSelected: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Exposed as LiveData so only this view model can write the flag.
     */
    fun isSuperTextSelected(): LiveData<Boolean> = superTextSelected

    fun isTouchDownOnSuperText(): LiveData<Boolean> = touchDownOnSuperText

    fun notifySuperTextSelectState(isSelected: Boolean) {
        superTextSelected.updateValueIfChanged(isSelected)
    }

    fun notifyTouchDownOnSuperText(isTouchDown: Boolean) {
        touchDownOnSuperText.updateValueIfChanged(isTouchDown)
    }
}
