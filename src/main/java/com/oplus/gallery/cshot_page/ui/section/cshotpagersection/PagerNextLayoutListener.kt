/*
 * On the next layout of the view it is attached to, it removes itself and has the first ViewPager
 * child of the section's pager reapply its page transform.
 */
package com.oplus.gallery.cshot_page.ui.section.cshotpagersection

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.oplus.gallery.photopager.viewpager.widget.ViewPager

internal class PagerNextLayoutListener(private val section: CShotPagerSection) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removed first so only one layout triggers it; nothing happens if the section has no
        // pager.
        view.removeOnLayoutChangeListener(this)

        section.pager?.let { pager: ViewGroup ->
            pager.children.mapNotNull { child ->
                (child as? ViewPager)
            }.firstOrNull()?.requestTransform()
        }
    }
}
