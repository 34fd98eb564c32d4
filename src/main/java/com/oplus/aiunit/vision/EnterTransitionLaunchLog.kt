package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.pagemanagement.TransitionPreviewData

/**
 * Log message for emitting the enter transition event.
 */
internal class EnterTransitionLaunchLog(private val transitionPreviewData: TransitionPreviewData) : () -> String {
    // Invokes this instance as a function.
    override fun invoke(): String = "[launchEnterTransitionIfReady] emit event: " +
        "transitionPreviewData=${transitionPreviewData}"
}
