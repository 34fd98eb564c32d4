/*
 * Binds the section to its view's window attachment. Attaching posts a PhotoBrightenRunnable and
 * registers the section for scroll changes. Detaching unregisters it and resets brighten params.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

import android.view.View
import com.oplus.aiunit.vision.PhotoBrightenRunnable

internal class PhotoBrightenSectionAttachListener(
    private val section: PhotoBrightenSection,
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {
        v.post(PhotoBrightenRunnable(section, 3))
        v.viewTreeObserver.addOnScrollChangedListener(section)
    }

    override fun onViewDetachedFromWindow(v: View) {
        // Removes exactly the listener added on attach, so a detached view no longer drives the
        // section.
        v.viewTreeObserver.removeOnScrollChangedListener(section)
        section.resetBrightenParams()
    }
}
