/*
 * Builds the playback overlay for a photo page section, timing only the inflation step with a
 * trace section. Inflation runs on whatever dispatcher calls invoke.
 */
package com.oplus.aiunit.vision

import android.content.Context
import android.view.LayoutInflater

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.playback.PhotoPlaybackSection
import com.oplus.gallery.photo_page.ui.section.playback.overlay.PhotoPlaybackOverlay
import com.oplus.gallery.photopager.PhotoSlotOverlay
import com.oplus.gallery.standard_lib.app.getUI

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Inflates the playback overlay view, then creates the overlay on the UI dispatcher.
 */
class CreatePlaybackOverlayCoroutine(
    val context: Context,
    val section: PhotoPlaybackSection,
    val callback: (PhotoSlotOverlay) -> Unit
) {
    suspend fun invoke() {
        GTrace.traceBegin("PhotoPlaybackSection.createOverlay")
        // The view is inflated with a null parent, so inflation does not attach it to any parent.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.photo_overlay_playback, null)
        GTrace.traceEnd()
        // The overlay is built and the callback runs on the UI dispatcher, so the callback may
        // touch views directly. invoke suspends until the callback returns.
        withContext(Dispatchers.getUI()) {
            callback.invoke(
                PhotoPlaybackOverlay(
                    section.sectionPage,
                    view
                )
            )
        }
    }
}
