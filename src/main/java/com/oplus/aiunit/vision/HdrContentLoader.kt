/*
 * Sets an HDR drawable as a brighten preview transition's enter content, but only when the item's
 * HDR kind is one the brighten component reports it can present. The outcome is logged either way.
 * The whole check sits between a trace begin and end, so its duration shows up as one traced
 * section.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isLhdrPhoto
import com.oplus.gallery.business_lib.model.data.base.item.isUhdrPhoto
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.photo_page.ui.transition.BrightenPreviewTransition

internal fun HdrContentLoader(mediaItem: MediaItem, transition: BrightenPreviewTransition ) {
        GTrace.traceBegin("BrightenPreviewTransition.loadLocalHdrContent")
        // Each HDR kind is matched against its own support flag: an LHDR photo needs LHDR support
        // and a UHDR photo needs UHDR support. An item of neither kind, or of an unsupported kind,
        // takes the else branch.
        if ((mediaItem.isLhdrPhoto && transition.viewModel.brighten.isSupportLHdrPresent()) ||
            (mediaItem.isUhdrPhoto && transition.viewModel.brighten.isSupportUHdrPresent())
        ) {
            transition.setPreviewEnterHdrContent(transition.viewModel.brighten
                .loadHdrImageDrawable(mediaItem))
            // The file path is masked before logging, and the logged content is read back from the
            // transition after it was set.
            GLog.d("BrightenPreviewTransition", "[loadHdrContent] " +
                    "filePath = ${PathMask.mask(mediaItem.filePath)}" +
                    " content:${transition.hdrImageContent.toString()} end ")
        } else {
            GLog.d("BrightenPreviewTransition") { "[loadHdrContent] isSupportHdrImagePresent false, do nothing." }
        }
        // Closes the trace section on both branches.
        GTrace.traceEnd()
}
