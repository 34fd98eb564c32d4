/*
 * Gives grid items their left and right insets, read from a flat gap array in the layout detail
 * that holds one start/end pair per column. getItemOffsets acts only when the RecyclerView uses a
 * GridLayoutManager with a span size lookup. It caches that lookup and then hands off to the
 * parent implementation, whose normal, header and footer hooks are overridden here. A header or
 * footer gets gaps only when there is exactly one, it takes a single span, and the grid has more
 * than one column; otherwise its offsets are left untouched.
 */
package com.oplus.gallery.standard_lib.baselist.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.standard_lib.baselist.bean.GridLayoutDetail

class GridItemGapDecoration(private val detail: GridLayoutDetail) : ItemGapDecoration(detail) {

    companion object {
        private const val TAG = "GridItemGapDecoration"
    }

    /**
     * Copied from the layout manager on each getItemOffsets call; it stays null before the first
     * call, so isHeaderSingleSpan is false until then.
     */
    private var spanSizeLookup: SpanSizeLookup? = null

    /**
     * header and footer 占据 1行，并且间隔时，根据position获取左右间隔，装饰方式按照普通item的方式
     */
    private val isHeaderSingleSpan: Boolean get() = detail.headerCount == 1 && spanSizeLookup?.getSpanSize(0) == 1 && detail.spanCount > 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        (parent.layoutManager as? GridLayoutManager)?.let { layoutManager ->
            layoutManager.spanSizeLookup?.also {spans ->
                spanSizeLookup = spans
                // The parent call comes after the lookup is cached, so the hooks it reaches read
                // the current span sizes.
                super.getItemOffsets(outRect, view, parent, state)
            }
        }
    }

    override fun getNormalItemOffsets(outRect: Rect, view: View, parent: RecyclerView, position: Int) {
        applyItemGaps(outRect, view, position)
    }

    /**
     * 由于header因为是1行的特殊性，所以使用header独有的offset处理，和普通的item获取offset的方式一致，避免position和计算的index1对不上
     */
    override fun getHeaderItemOffsets(outRect: Rect, view: View, parent: RecyclerView, position: Int) {
        if (!isHeaderSingleSpan) {
            GLog.w(TAG, "getHeaderItemOffsets return, count=${detail.headerCount} itemPosition=$position")
            return
        }
        applyItemGaps(outRect, view, position)
    }

    override fun getFooterItemOffsets(outRect: Rect, view: View, parent: RecyclerView, position: Int) {
        // Same test as for the header, except that the span size is read at the footer's own
        // position rather than at 0.
        if (!(detail.footerCount == 1 && spanSizeLookup?.getSpanSize(position) == 1 && detail.spanCount > 1)) {
            GLog.w(TAG, "resetFooterOffsets return, count=${detail.footerCount} itemPosition=$position")
            return
        }
        applyItemGaps(outRect, view, position)
    }

    private fun applyItemGaps(outRect: Rect, view: View, position: Int) {
        detail.itemHorizontalGaps?.let { gaps ->
            /*
             * (position - headerSpan) 消除头部影响 % spanCount 模运算计算列
             */
            val index = if (isHeaderSingleSpan) {
                // A single-span header sits in a grid cell, so the raw position already gives the
                // column. Otherwise the headers are subtracted first, e.g. spanCount 3,
                // headerCount 1, position 4: (4-1)%3 = 0, column 0, whereas a single-span header
                // gives 4%3 = 1.
                position % detail.spanCount
            } else {
                (position - detail.headerCount) % detail.spanCount
            }
            // Two entries are needed per column, e.g. 8 for spanCount 4; a shorter array leaves
            // outRect unchanged.
            if (gaps.size < detail.spanCount * 2) {
                return
            }
            // Column i reads gaps[2i] as its start and gaps[2i+1] as its end; fractional values
            // are truncated by toInt.
            val start = gaps[index * 2].toInt()
            val end = gaps[index * 2 + 1].toInt()
            /*
             * RTL 布局处理
             * 1. 判断当前布局是否为RTL（从右到左）模式
             * 2. 阿语是从右向左排版，所有需要翻转 左右间距的偏移量
             */
            val isRtlLayout = ResourceUtils.isRTL(view.context)
            if (isRtlLayout) {
                outRect.right = start // RTL 布局交换左右
                outRect.left = end
            } else {
                outRect.left = start // 普通布局
                outRect.right = end
            }
        }
    }

}
