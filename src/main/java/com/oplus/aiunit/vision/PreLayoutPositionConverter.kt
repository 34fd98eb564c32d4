/*
 * Maps a pre-layout adapter position to its post-layout position using the recycler's conversion.
 */
package com.oplus.aiunit.vision

import androidx.recyclerview.widget.RecyclerView

class PreLayoutPositionConverter(
    private val recycler: RecyclerView.Recycler
) : (Int) -> Int {

    override fun invoke(position: Int): Int {
        return recycler.convertPreLayoutPositionToPostLayout(position)
    }
}
