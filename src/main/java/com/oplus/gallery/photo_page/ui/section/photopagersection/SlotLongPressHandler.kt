/*
 * Sends a long press on a slot to exactly one of three outcomes, checked in order: drag and drop,
 * synergy interception, or the section's own long-press handling.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

class SlotLongPressHandler(val pagerSection: PhotoPagerSection) : (Int) -> Unit {
    override fun invoke(slot: Int) {
        when {
            pagerSection.isSupportDrag() -> {
                pagerSection.viewModel.common.notifyStartDragAndDrop(pagerSection.photoPager, slot)
            }

            // Checked only when drag is not supported.
            pagerSection.sectionPage.pageViewModel.pageManagement.synergyTouchInterceptor.onLongPress() -> {
                // has been intercepted
            }

            else -> {
                pagerSection.fireSlotLongPressed(slot)
            }
        }
    }
}
