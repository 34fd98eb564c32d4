/*
 * Inflates the photo loading tips layout asynchronously for a section that has no loading view
 * yet. The companion callback takes the inflated layout, stores its loading view in the section,
 * sets up the progress content and then calls the section's loading change listener.
 */
package com.oplus.aiunit.vision

import android.view.View
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.photofunctional.PhotoFunctionalSection

class LoadingViewInflater(private val section: PhotoFunctionalSection, private val view: View) : () -> Unit {
    companion object {
        fun onLoadingViewInflated(section: PhotoFunctionalSection, inflatedView: View, index: Int, group: ViewGroup?) {
            section.loadingView = inflatedView.findViewById(R.id.func_photo_loading)
            section.setupProgressContent(inflatedView)
            section.loadingChangeListener()
        }
    }

    override fun invoke() {
        // Returns early once loadingView is set, so later calls do not start another inflation.
        if (section.loadingView != null) {
            return
        }
        val inflater = AsyncLayoutInflater(view.context)
        // Inflates with no parent; the result goes to the MultiListenerAdapter built for this
        // section.
        inflater.inflate(
            R.layout.photo_loading_tips,
            null,
            MultiListenerAdapter(section, 21)
        )
    }
}
