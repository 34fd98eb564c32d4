package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.photo_page.ui.section.pagedecoration.PhotoTopMenuDecoration

/**
 * Looks up child views of the PhotoPage top-menu toolbar.
 *
 * The decoration's toolbar is read at the moment of the call (it may be null), so a lookup is
 * not pinned to a specific toolbar instance.
 *
 * [invoke] takes a view id and returns the found child, or null when there is no toolbar or no
 * such child.
 */
class TopMenuViewFinder(
    private val decoration: PhotoTopMenuDecoration,
) : (Int) -> View? {
    override fun invoke(id: Int): View? {
        // The toolbar is read on every call. A null toolbar or an unknown id both yield null
        // rather than throwing.
        return decoration.toolbar?.findViewById(id)
    }
}
