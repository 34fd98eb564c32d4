package com.oplus.aiunit.vision

import androidx.lifecycle.Observer

import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoFocusHint
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoViewDataSet
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

/** Observes one of several photo pager sources, chosen by [kind]. */
class PhotoPagerObserver(
    private val section: PhotoPagerSection,
    private val kind: Int,
) : Observer<Any?> {
    /**
     * Each branch casts the value to the type its kind expects, so an observer must be registered
     * only with the matching source or the cast throws.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> (value as DiffedPhotoViewDataSet?)?.let { section.updatePhotoPagerDataSet(it) }

            // Nothing is handled when either the hint or its new focus hint is null.
            1 -> {
                val hint = value as DiffedPhotoFocusHint?
                if (hint != null) {
                    val photoFocusHint = hint.newPhotoFocusHint
                    if (photoFocusHint != null) {
                        section.handleFocusHint(photoFocusHint)
                    }
                }
            }

            else -> {
                // A non-null cast, so a null value in this branch throws.
                val value = value as PhotoPageManagementViewModel.PageTransitionState
                // The pager is shown or hidden as the section's own transition adapter does.
                value.dispatch(section.PhotoPagerPageTransitionAdapter())
            }
        }
    }
}
