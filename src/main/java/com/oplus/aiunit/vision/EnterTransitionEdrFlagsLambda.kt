/*
 * Computes the enter-transition EDR flags by handing EnterTransitionEdrFlagsFunction to
 * GTrace.trace under the label getEnterTransitionEdrFlags, and returns what that call returns.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrFlags
import com.oplus.gallery.photo_page.ui.transition.BrightenPreviewTransition

suspend fun enterTransitionEdrFlags(
    mediaItem: MediaItem,
    transition: BrightenPreviewTransition,
): EdrFlags {
    return GTrace.trace(
        "getEnterTransitionEdrFlags",
        EnterTransitionEdrFlagsFunction(mediaItem, transition)
    )
}
