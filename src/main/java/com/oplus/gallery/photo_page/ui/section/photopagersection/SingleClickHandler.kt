/*
 * Single-tap callback: it flips immersive interaction unless immersionChangeNegated is set, in
 * which case it clears that flag and skips one flip. It then fires the section's click event and
 * tracks the click.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel

internal class SingleClickHandler(private val section: PhotoPagerSection) : (Int) -> Unit {

    override fun invoke(slot: Int) {
        if (!section.immersionChangeNegated) {
            (section.sectionPage.pageViewModel as PhotoViewModel).pageManagement.let {
                // A null current value counts as not immersed, so the first tap turns immersion
                // on.
                it.changeImmersionInteractive(!(it.isUnderImmersionInteractive.value ?: false))
            }
        } else {
            section.immersionChangeNegated = false
        }
        section.fireSingleClickEvent(slot)

        section.viewModel.track.trackPictureClick(clickValue = "clickView")
    }
}
