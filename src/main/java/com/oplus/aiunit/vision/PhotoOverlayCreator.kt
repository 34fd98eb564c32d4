/*
 * Inflates the photo tips overlay layout inside a trace section, on whatever dispatcher create is
 * called from. It then switches to the UI dispatcher to wrap the view in a PhotoTipsOverlay and
 * pass it to the callback.
 */
package com.oplus.aiunit.vision

import android.content.Context
import android.view.LayoutInflater
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.photopagersection.overlay.PhotoTipsOverlay
import com.oplus.gallery.photopager.PhotoSlotOverlay
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PhotoOverlayCreator {

    suspend fun create(context: Context, callback: (PhotoSlotOverlay) -> Unit) {
        GTrace.traceBegin("PhotoPagerSection.createOverlay")
        val view =
            LayoutInflater.from(context).inflate(R.layout.photo_overlay_tips, null)
        GTrace.traceEnd()
        // The callback always runs on the UI dispatcher, and create suspends until the callback
        // returns.
        withContext(Dispatchers.UI) {
            val overlay = PhotoTipsOverlay(view)
            callback.invoke(overlay)
        }
    }
}
