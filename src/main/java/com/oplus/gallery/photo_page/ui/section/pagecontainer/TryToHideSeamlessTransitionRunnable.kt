/*
 * Runnable that paints the page background black, unless this is an immediate open from the
 * camera. It then posts the seamless-transition hide to the pager for a later animation frame.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace

class TryToHideSeamlessTransitionRunnable(
    val view: View,
    val section: PhotoContainerSection,
    val immediate: Boolean
) : Runnable {

    override fun run() {
        GTrace.traceBegin("setPageBackgroundDrawable_BLACK")

        // When opened immediately from the camera, the background stays as it is.
        val features = section.viewModel.inputArguments.features.value
        // Missing features count as not coming from the camera.
        val isCameraChain = features?.chainFrom == "camera"
        GLog.d("PhotoContainerSection", 3, CameraChainLog(isCameraChain))

        if (!immediate || !isCameraChain) {
            section.setPageBackgroundDrawable(ColorDrawable(Color.BLACK), false)
        }
        GTrace.traceEnd()
        // A non-immediate run waits 50 ms before the hide.
        val postDelay = if (immediate) 0L else 50L
        section.photoPager.postOnAnimationDelayed(HideSeamlessTransitionRunnable(section), postDelay)
    }
}
