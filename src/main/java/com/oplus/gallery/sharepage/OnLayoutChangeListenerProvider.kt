/*
 * Supplies a new layout-change listener for the fragment on each call, plus a companion hook that
 * asks the fragment for a delayed gallery refresh.
 */
package com.oplus.gallery.sharepage

import android.view.View

import com.oplus.aiunit.vision.LayoutChangeListener

class OnLayoutChangeListenerProvider(private val fragment: SendMediaFragment) :
    () -> View.OnLayoutChangeListener {

    override fun invoke(): View.OnLayoutChangeListener {
        return LayoutChangeListener(fragment, 1)
    }

    internal companion object {
        /**
         * Example: going from 0..600 to 0..800 changes the height and refreshes, while shifting
         * from 0..800 to 100..900 keeps the height at 800 and skips it.
         */
        fun onLayoutChangeForRefresh(
            fragment: SendMediaFragment, view: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            // Refresh only when the view's height changes
            if ((bottom - top) != (oldBottom - oldTop)) {
                fragment.refreshGalleryDelay()
            }
        }
    }
}
