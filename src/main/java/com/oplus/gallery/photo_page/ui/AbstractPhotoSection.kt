/*
 * Base class for photo page sections. It gives them the index of the focused slot, the page's
 * system bar controller, and a check for whether dragging out is allowed in the current window
 * mode.
 */
package com.oplus.gallery.photo_page.ui

import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.arch.sectionpage.AbsSection
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.ui.systembar.ISystemBarController
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusSlot
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel

abstract class AbstractPhotoSection(
    sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>
) : AbsSection<PhotoFragment, PhotoViewModel>(sectionPage) {
    internal open val slotOverlayRecords: List<PhotoSlotOverlayScratch.PhotoSlotOverlayRecord> = emptyList()
    val currentFocus: Int
        get() {
            return viewModel.dataLoading.getFocusSlot()
        }

    /**
     * Returns true only when the input features allow drag-out and one window condition holds. On
     * isAtLeast(30) the page must be in a floating window. Below that level, a floating window or
     * multi-window both count. Tablet synergy being enabled counts at any level. If features is
     * null, the result is false.
     */
    fun isSupportDrag(): Boolean {
        val features: PhotoInputArgumentsViewModel.Features? = viewModel.inputArguments.features.value
        val supportFloatingMode = (features?.isSupportDragOut == true) && (
            (OSVersionUtils.isAtLeast(30) && sectionPage.pageInstance.isFloatingWindowMode) ||
                (!OSVersionUtils.isAtLeast(30) &&
                    (sectionPage.pageInstance.isFloatingWindowMode || sectionPage.pageInstance.isInMultiWindow)) ||
                ApiDmManager.getSynergyDM().isTabletSynergyEnable
            )
        return supportFloatingMode
    }

    val systemBarController: ISystemBarController
        get() = sectionPage.pageInstance.systemBarController
}
