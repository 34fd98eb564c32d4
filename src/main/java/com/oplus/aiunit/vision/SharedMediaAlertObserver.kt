/*
 * Observer callback binding one section to incoming view states.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.PhotoSharedMediaSection
import com.oplus.gallery.photo_page.viewmodel.sharedmedia.PhotoSharedMediaViewState

/**
 * Forwards each shared media view state to [PhotoSharedMediaSection.showAlertState].
 */
class SharedMediaAlertObserver(private val section: PhotoSharedMediaSection)
    : (PhotoSharedMediaViewState?) -> Unit {

    override fun invoke(state: PhotoSharedMediaViewState?) {
        // A null state throws NullPointerException, so only non-null states may be emitted.
        section.showAlertState(state!!)
    }
}
