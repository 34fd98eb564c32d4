/*
 * Ties a photo-page section to the shared reactive fold view model: once the view exists, it
 * subscribes an observer to the fold-status diff LiveData with the section as lifecycle owner, and
 * it detaches that observer again when the section is destroyed.
 */
package com.oplus.gallery.concisephotopage.ui.section.reactivefold

import android.view.View

import androidx.lifecycle.Observer

import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.photo_page.ui.AbstractPhotoSection
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.reactivefold.PhotoReactiveFoldViewModel

class PhotoConciseReactiveFoldSection(
    sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>,
) : AbstractPhotoSection(sectionPage) {
    /**
     * Read once at construction from the page's view model, so both lifecycle callbacks go through
     * the same reactive fold view model.
     */
    private val reactiveFold: PhotoReactiveFoldViewModel = viewModel.reactiveFold

    private val foldStatusObserver = Observer<PhotoReactiveFoldViewModel.FoldStatusDiff> { }

    override fun onDestroy() {
        super.onDestroy()
        reactiveFold.foldStatusDiff.removeObserver(foldStatusObserver)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        reactiveFold.foldStatusDiff.observe(this, foldStatusObserver)
    }
}
