/*
 * Routes HDR/SDR brightness-toggle callbacks to one of three targets picked by kind, casting the
 * untyped target to match. The photo brighten view model drops the change when the current page is
 * a photo page and the model says HDR/SDR changes should not be handled; otherwise it updates its
 * toggle state. The HDR section and the HDR edit scene just store the new flag, and log only when
 * it differs from the old one. A target whose type does not match kind throws ClassCastException
 * on the first callback.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.addon.IBrightnessHdrSdrListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.photo_page.viewmodel.brighten.PhotoBrightenViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import com.oplus.gallery.photoeditor.editingvvm.hdr.HdrSection
import com.oplus.gallery.pictureeditorpage.scene.HdrImageEditScene

class BrightnessHdrSdrDispatcher(
    private val target: Any,
    private val kind: Int
) : IBrightnessHdrSdrListener {
    override fun onBrightnessHdrSdrEnabled(set: Boolean) {
        // target is a PhotoBrightenViewModel (0), a HdrSection (1) or a HdrImageEditScene (any other kind)
        when (kind) {
            0 -> {
                val viewModel = target as PhotoBrightenViewModel
                if (GProperty.DEBUG_HDR_DISPLAY) {
                    GLog.d("PhotoBrightenViewModel") { "[hdrSdrListener] enabled $set" }
                }
                // The cast is nullable, so an empty current page gives null instead of throwing,
                // and then falls through to the toggle update below.
                val currentPage = viewModel.pageViewModel.pageManagement.currentPage.value as PhotoPageManagementViewModel.JumpablePage?
                if (currentPage != null && currentPage.isPhotoPage && !viewModel.shouldHandleHdrSdrChange) {
                    if (GProperty.DEBUG_HDR_DISPLAY) {
                        GLog.d("PhotoBrightenViewModel") { "[hdrSdrListener] do not handle hdrSdrListener" }
                        return
                    }
                    return
                }
                viewModel.updateBrightnessToggleState(set)
            }
            1 -> {
                val section = target as HdrSection
                if (section.brightnessToggleStateEnabled != set) {
                    val tag = "HdrSection"
                    GLog.d(tag) { "onBrightnessScale state: ${section.brightnessToggleStateEnabled} -->  $set" }
                }
                // Assigned on every call; the comparison above only decides whether to log.
                section.brightnessToggleStateEnabled = set
            }
            else -> {
                val scene = target as HdrImageEditScene
                if (scene.brightnessToggleStateEnabled != set) {
                    val tag = "HdrImageEditScene"
                    GLog.d(tag) { "onBrightnessScale state: ${scene.brightnessToggleStateEnabled} -->  $set" }
                }
                scene.brightnessToggleStateEnabled = set
            }
        }
    }
}
