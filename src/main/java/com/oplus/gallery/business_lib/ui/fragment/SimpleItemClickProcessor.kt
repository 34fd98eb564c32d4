/*
 * Plugs a view, a sliding selector and optional callbacks into AbstractItemClickProcessor.
 * Position lookup and click handling are delegated to the lambdas, and item rects come from the
 * selector when it is a BaseListAdapter.
 */
package com.oplus.gallery.business_lib.ui.fragment

import android.graphics.Rect
import android.view.View

import com.oplus.gallery.business_lib.util.TimelineUtils
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.standard_lib.baselist.view.AbstractItemClickProcessor
import com.oplus.gallery.standard_lib.baselist.view.BaseListAdapter
import com.oplus.gallery.standard_lib.baselist.view.ISlidingSelector

class SimpleItemClickProcessor(
    val targetView: View,
    val selector: ISlidingSelector,
    val positionFinder: ((Float, Float, Boolean) -> Int)? = null,
    val clickHandler: ((position: Int, index: Int) -> Boolean)?
) : AbstractItemClickProcessor(targetView.context) {
    override fun findGlobalViewRect(): Rect {
        return Rect().apply { targetView.getGlobalVisibleRect(this) }
    }

    override fun findItemPosition(x: Float, y: Float, isNearest: Boolean): Int {
        // Y is clamped to the view's top and bottom, so points above or below it resolve to an
        // edge row.
        val clampY = MathUtil.clamp(y, targetView.top.toFloat(), targetView.bottom.toFloat())

        // With no finder, every lookup returns -1.
        return positionFinder?.invoke(x, clampY, isNearest) ?: -1
    }

    override fun findItemRectAction(relativeIndex: Int): Rect {
        val adapter = selector as? BaseListAdapter<*>
        val headerCount = adapter?.headerCount ?: 0
        // The relative index includes header items, so the header count is subtracted. A selector
        // that is not an adapter yields an empty Rect.
        return adapter?.getItemRectByIndex(relativeIndex - headerCount) ?: Rect()
    }

    override fun getFindHotWidthHeight(): Int {
        return if (GProperty.DEBUG_ALBUM) {
            TimelineUtils.DEBUG_CHECK_EXTRA_WIDTH_HEIGHT_DP
        } else {
            super.getFindHotWidthHeight()
        }
    }

    override fun itemClickAction(position: Int, index: Int): Boolean {
        // With no handler, clicks are reported as not consumed.
        return clickHandler?.invoke(position, index) ?: false
    }
}
