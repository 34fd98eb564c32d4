/*
 * Loads and applies HDR content for the focused photo. load() acts only when the same item moved
 * from medium to high content quality and its view data counts as HDR. It then asks the section's
 * view model to start the load, with a callback that carries the section, the diff and
 * ON_OPEN_IMAGE_HDR_IMAGE. applyHdrDrawable() stores HDR content taken from a drawable in the
 * section's localHdrContent and then asks for the HDR animation.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

import android.graphics.drawable.Drawable
import com.oplus.aiunit.vision.PhotoItemDrawableLoadCallback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.photo_page.viewmodel.brighten.PhotoBrightenViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent

internal class FocusHdrImageLoader(
    private val diffedFocusViewData: DiffedPhotoItemViewData,
    private val section: PhotoBrightenSection,
) {

    /**
     * Safe calls turn a missing old or new item into a failed check, so a first display with no
     * old item returns at once. An HDR check that yields null counts as not HDR.
     */
    fun load() {
        // Only reload when the same HDR item went from medium to high quality.
        if (diffedFocusViewData.oldItem?.contentQuality != PhotoItemViewData.ContentQuality.MEDIUM ||
            diffedFocusViewData.newItem?.contentQuality != PhotoItemViewData.ContentQuality.HIGH ||
            PhotoBrightenViewModel.isHdrViewData(diffedFocusViewData.newItem) != true ||
            diffedFocusViewData.oldItem?.id != diffedFocusViewData.newItem?.id
        ) {
            return
        }

        GLog.d(
            "PhotoBrightenSection",
            " loadFocusHdrImageContentIfNeed ${section.brightenInQuick} ${section.localHdrContent} ${diffedFocusViewData.newItem?.id}"
        )
        section.viewModel.brighten.startLoadHdrImageContent(
            diffedFocusViewData.newItem,
            PhotoItemDrawableLoadCallback(section, diffedFocusViewData, ON_OPEN_IMAGE_HDR_IMAGE)
        )
    }

    companion object {
        private const val ON_OPEN_IMAGE_HDR_IMAGE = 2

        fun applyHdrDrawable(
            section: PhotoBrightenSection,
            diffedFocusViewData: DiffedPhotoItemViewData,
            drawable: Drawable?,
        ) {
            // A null drawable, or one that is not IHdrImageContent, makes the cast null. In that
            // case nothing is stored and no animation is requested, and the same holds below
            // Android S.
            val hdrContent: IHdrImageContent? = drawable as? IHdrImageContent
            if (hdrContent != null && ApiLevelUtil.isAtLeastAndroidS()) {
                section.localHdrContent = PhotoBrightenSection.LocalHdrContent(
                    diffedFocusViewData.newItem?.id,
                    hdrContent.grayImage.asShared(),
                    hdrContent.metadata
                )
                // The animation is requested only after localHdrContent holds the new item id,
                // gray image and metadata.
                section.startHdrImageAnimationIfNeed()
            }
        }
    }
}
