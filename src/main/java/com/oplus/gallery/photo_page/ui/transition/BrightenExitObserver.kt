/*
 * Handles each exit transition argument by telling the brighten preview transition that its exit
 * has started, then starting or finishing the thumbnail part of that exit.
 */
package com.oplus.gallery.photo_page.ui.transition

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrFlags

private const val TAG = "BrightenPreviewTransition"

class BrightenExitObserver(
    private val transition: BrightenPreviewTransition,
) : (PhotoPageTransitionManager.TransitionArgument?) -> Unit {
    override fun invoke(argument: PhotoPageTransitionManager.TransitionArgument?) {
        GLog.d(TAG, "subscribeLiveDataFromViewModel exitTransition transitionArgument = $argument")
        // A null argument sends no notification at all.
        if (argument == null) {
            return
        }
        val edrFlags = transition.getExitTransitionEdrFlags(argument)
        transition.notifyPreviewExitTransitionStart(edrFlags)

        // Only a thumbnail argument whose flags equal DISABLE_HDR_IMAGE_ANIMATED starts the
        // thumbnail exit; every other case finishes it at once.
        if (argument is PhotoPageTransitionManager.TransitionArgument.ThumbnailTransitionArgument &&
            edrFlags == EdrFlags.DISABLE_HDR_IMAGE_ANIMATED
        ) {
            transition.notifyPreviewExitThumbnailTransitionStart()
        } else {
            transition.notifyPreviewExitThumbnailTransitionFinish()
        }
    }
}
