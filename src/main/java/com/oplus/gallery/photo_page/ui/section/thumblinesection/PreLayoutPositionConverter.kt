/*
 * Exposes the recycler's pre-layout to post-layout position conversion as an (Int) -> Int
 * function.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import androidx.recyclerview.widget.RecyclerView

class PreLayoutPositionConverter(private val recycler: RecyclerView.Recycler) : Function1<Int, Int> {

    override fun invoke(position: Int): Int {
        return recycler.convertPreLayoutPositionToPostLayout(position)
    }
}
