/*
 * Posts a selection change to the burst page's pager when needed; the static helper applies a
 * selection with its second argument true.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.ui.section.cshotpagersection.CShotPagerSection
import com.oplus.gallery.photopager.PhotoPager

internal class PagerSelectionHandler(private val section: CShotPagerSection) : (Int?) -> Unit {
    override fun invoke(param: Int?) {
        // Nothing happens when the section has no pager.
        section.pager?.run {
            // A null param always posts; a position equal to currentSelection is dropped.
            if (param == null || currentSelection != param) {
                post(DeferredTaskRunnable(this, param, 13))
            }
        }
    }

    companion object {
        @JvmStatic
        fun setPagerSelection(pager: PhotoPager, param: Int?) {
            // Throws NullPointerException when param is null.
            pager.setSelection(param!!, true)
        }
    }
}
