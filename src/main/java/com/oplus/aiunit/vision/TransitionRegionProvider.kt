/*
 * Delays building the enter page transition region until invoked, then passes the stored preview
 * data and display size to the section.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect
import android.util.Size
import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.TransitionPreviewData

internal class TransitionRegionProvider(
    private val section: PhotoContainerSection,
    private val transitionPreviewData: TransitionPreviewData,
    private val displaySize: Size,
) : () -> Rect {
    /**
     * Nothing is cached here, so each call delegates to the section again.
     */
    override fun invoke(): Rect =
        section.createEnterPageTransitionRegion(transitionPreviewData, displaySize)
}
