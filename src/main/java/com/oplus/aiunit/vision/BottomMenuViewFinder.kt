/*
 * Looks up a view by id inside the decoration's bottom navigation view, giving null when that
 * navigation view is absent.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.photo_page.ui.section.pagedecoration.PhotoBottomMenuDecoration

class BottomMenuViewFinder(private val decoration: PhotoBottomMenuDecoration) : (Int) -> View? {
    override fun invoke(id: Int): View? {
        return decoration.bottomNavigationView?.findViewById<View>(id)
    }
}
