/*
 * Keeps the check box inside the corner of a photo that is fitted into its parent. Setting
 * photoRatio (width over height) flags a change. onLayout posts adjustLayoutMargins when the
 * parent height or the ratio has changed, and that method sets the bottom and end margins to the
 * photo's edge plus a default margin. While photoRatio is 0, no margins are adjusted.
 */
package com.oplus.gallery.cshot_page.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.oplus.gallery.basebiz.widget.AppUiObserverCheckBox
import com.oplus.gallery.photo_page.R
import kotlin.math.roundToInt

/**
 * CShotAppUiObserverCheckBox, check box of the cshot page, updates its margins to the displayed photo
 * when the parent height or the photo ratio changes
 */
class CShotAppUiObserverCheckBox @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : AppUiObserverCheckBox(context, attributeSet) {

    /**
     * Read from resources on first use and cut to whole pixels by truncation.
     */
    private val defaultMarginLazy = lazy { resources.getDimension(R.dimen.photopage_cshot_page_checkbox_margin).toInt() }
    private val defaultMargin: Int by defaultMarginLazy

    private var lastParentHeight = 0

    private var ratioChanged = false
    var photoRatio = 0f
        set(value) {
            // A zero is ignored and keeps the previous ratio. An equal value leaves ratioChanged
            // untouched, so no new margin pass is scheduled.
            if (value == 0f) return
            if (value != field) {
                field = value
                ratioChanged = true
            }
        }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (photoRatio != 0f) {
            (parent as? ViewGroup)?.run {
                val height = height
                if (lastParentHeight != height || ratioChanged) {
                    lastParentHeight = height
                    ratioChanged = false
                    // Posted so the margins are set after this layout pass. The layout that
                    // follows sees the same height and a cleared flag, so it does not post again.
                    this@CShotAppUiObserverCheckBox.post {
                        adjustLayoutMargins(this, height, this@CShotAppUiObserverCheckBox)
                    }
                }
            }
        }
    }

    internal fun adjustLayoutMargins(parentView: ViewGroup, height: Int, checkBox: CShotAppUiObserverCheckBox) {
        val width = parentView.width
        // Example: a parent 1000 wide and 2000 high with ratio 1 gives a 1000 by 1000 photo, a
        // bottom margin of 500 plus the default and an end margin of just the default.
        val finalWidth = (height * checkBox.photoRatio).coerceAtMost(width.toFloat()).toInt()
        val finalHeight = height.toFloat().coerceAtMost(width / checkBox.photoRatio).toInt()
        checkBox.layoutParams?.let { lp ->
            (lp as? ViewGroup.MarginLayoutParams)?.run {
                bottomMargin = height.divideAndOffset(finalHeight, 2, checkBox.defaultMargin)
                marginEnd = checkBox.defaultMargin + (width - finalWidth) / 2
                checkBox.layoutParams = this
            }
        }
    }
}

/**
 * Divides the difference between this and [subtrahend] by [divisor], rounds it and adds [margin].
 */
@Suppress("NOTHING_TO_INLINE")
private inline fun Int.divideAndOffset(subtrahend: Int, divisor: Int, margin: Int): Int {
    // Rounds halves up: (2000 - 1001) / 2 is 499.5, which gives 500.
    return ((this - subtrahend) / divisor.toFloat()).roundToInt() + margin
}
