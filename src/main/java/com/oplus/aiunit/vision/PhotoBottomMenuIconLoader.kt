/*
 * Loads a bottom menu icon drawable on the caller's dispatcher using the decoration page's
 * context, then switches to the main thread to hand it to block, all inside one GTrace section.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.ui.section.pagedecoration.PhotoBottomMenuDecoration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class PhotoBottomMenuIconLoader(
    private val decoration: PhotoBottomMenuDecoration,
    private val iconResId: Int,
    private val block: (Drawable?) -> Unit
) {

    suspend fun load() {
        GTrace.traceBegin("PhotoBottomMenuDecoration.getDrawable")

        val page = decoration.sectionPage
        val context = page.pageContext
        // With no page context the drawable stays null and block still receives null, so block
        // must cope with a missing icon.
        val iconDrawable = if (context != null) {
            AppCompatResources.getDrawable(context, iconResId)
        } else {
            null
        }

        // Hand the icon to the block on the main thread, unless the scope was cancelled meanwhile
        withContext(Dispatchers.Main) {
            // This nested trace covers only the main-thread delivery inside the outer section.
            GTrace.trace("PhotoBottomMenuDecoration.createAsyncIconLoadingJob.block") {
                if (isActive) {
                    block(iconDrawable)
                }
            }
        }

        GTrace.traceEnd()
    }
}
