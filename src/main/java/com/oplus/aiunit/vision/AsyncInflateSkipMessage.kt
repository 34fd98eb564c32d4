/*
 * Builds an async-inflate skip log line on each invoke, reading the controller's attachment state
 * at that moment rather than at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.playback.uicontroller.PlaybackBaseUIController

class AsyncInflateSkipMessage(private val controller: PlaybackBaseUIController<PlaybackBaseUIController.PlaybackViewHolder>) : () -> String? {
    override fun invoke(): String = buildString {
        append("[asyncInflate] skip, isAttached=").append(controller.isAttached())
    }
}
