// Stand-in for the outside UI library's card-list helper: tells where a row sits in its group and
// gives it a card background rounded to match (top corners for the head, bottom for the tail).
package com.garberex.appcompat.cardlist

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

object COUICardListHelper {
    const val NONE = 0
    const val HEAD = 1
    const val MIDDLE = 2
    const val TAIL = 3
    const val FULL = 4

    /** Where row [position] sits in a group of [count] rows. */
    @JvmStatic
    fun getPositionInGroup(count: Int, position: Int): Int = when {
        count <= 0 || position < 0 || position >= count -> NONE
        count == 1 -> FULL
        position == 0 -> HEAD
        position == count - 1 -> TAIL
        else -> MIDDLE
    }

    @JvmStatic
    fun setItemCardBackground(view: View?, positionInGroup: Int) {
        view ?: return
        val r = 16 * view.resources.displayMetrics.density
        val radii = when (positionInGroup) {
            HEAD -> floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
            TAIL -> floatArrayOf(0f, 0f, 0f, 0f, r, r, r, r)
            FULL -> floatArrayOf(r, r, r, r, r, r, r, r)
            else -> FloatArray(8)
        }
        view.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadii = radii
        }
    }
}
