/*
 * Extends the grid layout manager so vertical scrolling can be switched off and so exceptions from
 * prefetch and layout are logged instead of thrown. It also feeds the scrollbar from an estimated
 * content height. Each scroll-offset query records the heights of visible headers, measures one
 * row height from the first non-header child, and rebuilds allContentHeight from headers, footers,
 * rows and padding. Only then does it derive the offset. computeVerticalScrollRange just returns
 * the allContentHeight left by the last offset pass, so the two values agree only when offset is
 * computed first. Position lookups and the reference-child search use direct index checks and
 * count only children in span column 0.
 */
package androidx.recyclerview.widget

import android.view.View
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.findFirstVisiblePosition
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.standard_lib.baselist.bean.GridLayoutDetail
import kotlin.math.max
import kotlin.math.min

/**
 * RecyclerView LayoutManager
 * 方便控制[GalleryGridLayoutManager.canScrollVertically]
 */
class GalleryGridLayoutManager(
    private val recyclerView: RecyclerView,
    private val layoutDetail: GridLayoutDetail
) : GridLayoutManager(recyclerView.context, layoutDetail.spanCount) {
    companion object {
        private const val TAG = "GalleryGridLayoutManager"
    }

    /**
     * Decorated height of one non-header child, used as the height of every grid row. It stays 0
     * until a child has been measured, and while it is 0 the row term of allContentHeight is 0.
     */
    private var itemHeight: Int = 0
    // key : header id(start 0)
    @VisibleForTesting
    val headerHeights = hashMapOf<Int, Int>()

    // header + item + footer all height
    private var allContentHeight: Int = 1

    /**
     * Set to false to block vertical scrolling; when true, the base class answer still decides.
     */
    var canScrollVertically: Boolean = true

    override fun canScrollVertically(): Boolean {
        return canScrollVertically && super.canScrollVertically()
    }

    override fun collectAdjacentPrefetchPositions(
        dx: Int,
        dy: Int,
        state: RecyclerView.State?,
        layoutPrefetchRegistry: RecyclerView.LayoutManager.LayoutPrefetchRegistry?
    ) {
        // A throw from the base prefetch path is logged and swallowed instead of propagating out
        // of the scroll.
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry)
        } catch (e: Throwable) {
            GLog.e(
                TAG,
                "collectAdjacentPrefetchPositions exception:" + e.message,
                e
            )
        }
    }

    /**
     * Offset and range both come from one height model (recorded header heights, one uniform row
     * height and the footers), so the thumb position and the track length stay consistent. With the
     * smooth scrollbar off, both are item counts instead.
     */
    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        return computeScrollOffset(state)
    }

    override fun computeVerticalScrollRange(state: RecyclerView.State): Int {
        // Returns what the last computeScrollOffset pass stored: the modelled pixel height when
        // the smooth scrollbar is on, the adapter item count when it is off, or the padding sum
        // when nothing is laid out.
        val offset = allContentHeight
        return MathUtil.clamp(offset, 1, offset)
    }

    private fun computeScrollOffset(
        state: RecyclerView.State
    ): Int {
        if (childCount == 0 || state.itemCount == 0) {
            GLog.w(
                TAG,
                "computeScrollOffset return 0->" +
                        " childCount=$childCount" +
                        " state.itemCount=${state.itemCount} ${hashCode()}"
            )
            // With no children or no items, the range collapses to the vertical padding and the
            // offset is 0.
            allContentHeight = paddingTop + paddingBottom
            return 0
        }
        // Smooth mode accepts partially visible edge children. Non-smooth mode passes true for
        // completelyVisible, so only fully visible children count.
        val smoothScrollbarEnabled = isSmoothScrollbarEnabled

        return try {
            computeScrollOffset(
                state,
                mOrientationHelper,
                findFirstVisibleChildClosestToStart(!smoothScrollbarEnabled, true),
                findFirstVisibleChildClosestToEnd(!smoothScrollbarEnabled, true),
                smoothScrollbarEnabled,
                mShouldReverseLayout
            )
        } catch (e: Throwable) {
            // Any throw while locating the edge children yields offset 0 instead of propagating.
            GLog.e(TAG, e) {
                "computeScrollOffset: maybe View.getLayoutParams() NullPointerException " + hashCode()
            }
            0
        }
    }


    @VisibleForTesting
    fun computeScrollOffset(
        state: RecyclerView.State,
        orientation: OrientationHelper,
        startChild: View?,
        endChild: View?,
        smoothScrollbarEnabled: Boolean,
        reverseLayout: Boolean
    ): Int {
        if (startChild == null || endChild == null) {
            GLog.w(TAG, "computeScrollOffset return 0-> " +
                    " startChild=$startChild" +
                    " endChild=$endChild ${hashCode()}")
            return 0
        }
        val startChildPosition = getPosition(startChild)
        val endChildPosition = getPosition(endChild)
        if (startChildPosition < 0 || endChildPosition < 0) {
            GLog.w(TAG, "computeScrollOffset return 0->" +
                    " startChildPosition=$startChildPosition" +
                    " endChildPosition=$endChildPosition ${hashCode()}")
            return 0
        }
        // In a reversed layout the start child can hold the larger position, so min and max are
        // taken explicitly.
        val minPosition = min(startChildPosition, endChildPosition)
        val maxPosition = max(startChildPosition, endChildPosition)

        // Grid items only. For example, 105 adapter items with 2 headers and 3 footers gives 100.
        val itemCount = state.itemCount - layoutDetail.headerCount - layoutDetail.footerCount

        // Header heights must be recorded before calculateOffsetY reads them, and itemHeight must
        // be refreshed before the row term below uses it.
        recordHeadersHeight(minPosition)

        calculateNormalHeight()

        // Total header height plus the top and bottom decoration gaps once per header. For
        // example, headersHeight 300 with gaps 4 and 4 over 2 headers gives 316.
        val headersHeightGap = (layoutDetail.headersHeight
                + (layoutDetail.itemDecorationGapPx.bottom + layoutDetail.itemDecorationGapPx.top) * layoutDetail.headerCount).toInt()


        val footersHeightGap = (layoutDetail.footersHeight
                + (layoutDetail.itemDecorationGapPx.bottom + layoutDetail.itemDecorationGapPx.top) * layoutDetail.footerCount).toInt()

        val itemRowNum: Int = calculateNormalItemRowNum(itemCount)
        // Example: 316 for headers, 0 for footers, 200 per row times 25 rows, plus 10 and 10
        // padding gives 5336.
        allContentHeight = headersHeightGap +
                footersHeightGap +
                itemHeight * itemRowNum +
                paddingTop +
                paddingBottom
        return if (smoothScrollbarEnabled) {
            calculateOffsetY(minPosition, orientation, startChild, headersHeightGap)
        } else {
            // In count mode the range becomes the item count, so offset and range share the same
            // units.
            allContentHeight = state.itemCount
            if (reverseLayout) {
                // A reversed layout counts from the end. For example, 50 items with largest
                // visible position 44 gives offset 5.
                max(state.itemCount - maxPosition - 1, 0)
            } else {
                max(minPosition, 0)
            }
        }
    }

    @VisibleForTesting
    fun calculateOffsetY(minPosition: Int, orientation: OrientationHelper, startChild: View?, headersHeightGap: Int): Int {
        val y: Int
        // In the header region, the recorded heights of the headers before the first visible one
        // are summed; an unrecorded header counts as 0.
        if (minPosition < layoutDetail.headerCount) {
            var height = paddingTop;
            for (i in 0 until minPosition) {
                val h = headerHeights.get(i)
                if (h != null) {
                    height += h
                }
            }
            // Subtracting the decorated start adds the part of the first child already scrolled
            // above the top. For example, a start of -30 adds 30.
            y = height + -orientation.getDecoratedStart(startChild)

        } else {
            // In the grid region, whole rows above the first visible item are multiplied by
            // itemHeight and placed after all headers. For example, position 27 with 2 headers and
            // 4 spans is row (27-2)/4 = 6.
            y = paddingTop +
                    (minPosition - layoutDetail.headerCount) / spanCount * itemHeight +
                    headersHeightGap +
                    -orientation.getDecoratedStart(startChild)
        }
        // The offset is clamped to the maximum scroll (content minus view height) only when the
        // content is taller than the view; otherwise y passes through unclamped.
        return if (allContentHeight - recyclerView.height > 0) {
            MathUtil.clamp(y, 0, allContentHeight - recyclerView.height)
        } else {
            y
        }
    }

    @VisibleForTesting
    fun recordHeadersHeight(
        minPosition: Int
    ) {
        // Header heights are re-measured once per change. The flag is cleared only after a pass
        // that starts at the first header.
        if (layoutDetail.headerCount != 0 && layoutDetail.headersHeightChanged) {
            // Child index i - minPosition is read as header i. When the first visible position is already past
            // every header, nothing is recorded and the flag stays set for a later pass.
            if (minPosition > layoutDetail.headerCount - 1) { // 虚拟 ID
                return
            }

            // Child index 0 maps to header minPosition and onward. A height is written only when
            // that header is unrecorded or its measured height differs.
            for (i in minPosition until layoutDetail.headerCount) {
                val child = getChildAt(i - minPosition)
                if (child != null) {
                    val height = getDecoratedMeasuredHeight(child)
                    val h = headerHeights[i]
                    if (h == null || h != height) {
                        headerHeights[i] = height
                    }
                }
            }
            if (minPosition == 0) {
                layoutDetail.headersHeightChanged = false
            }
        }
    }

    @VisibleForTesting
    fun setAllContentHeight(allContentHeight: Int) {
        this.allContentHeight = allContentHeight
    }

    private fun calculateNormalHeight() {
        // headerCount minus the first visible position is the child index of the first non-header
        // child. For example, 2 headers with position 1 first gives index 1. Once all headers have
        // scrolled off, the index coerces to child 0. If no child is found, itemHeight keeps its
        // previous value.
        val remove = layoutDetail.headerCount - findFirstVisiblePosition()
        getChildAt(remove.coerceAtLeast(0))?.also { child ->
            this.itemHeight = getDecoratedMeasuredHeight(child)
        }
    }

    @VisibleForTesting
    fun calculateNormalHeight(startPosition: Int, endPosition: Int) {
        // Runs only while no row height is known. Each non-header position in range that has a
        // child overwrites itemHeight, so the last one found wins.
        if (itemHeight > 0) {
            return
        }
        for (position in startPosition..endPosition) {
            if (position >= layoutDetail.headerCount) {
                // The child index is the offset from startPosition, which relies on child 0
                // holding startPosition.
                getChildAt(position - startPosition)?.also { child ->
                    this.itemHeight = getDecoratedMeasuredHeight(child)
                    GLog.d(TAG, "calculateNormalHeight itemHeight=$itemHeight")
                }
            }
        }
    }

    // compatible getIndex has cache
    private fun getSpanIndex(
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?,
        pos: Int
    ): Int {
        // Outside pre-layout, the span lookup cache answers directly. In pre-layout, the
        // pre-layout cache is tried first, then the position is converted to its post-layout
        // adapter position.
        if (state == null || !state.isPreLayout) {
            return mSpanSizeLookup.getCachedSpanIndex(pos, mSpanCount)
        }
        val cached: Int = mPreLayoutSpanIndexCache.get(pos, -1)
        if (cached != -1) {
            return cached
        }
        val adapterPosition: Int = recycler?.convertPreLayoutPositionToPostLayout(pos) ?: -1
        if (adapterPosition == -1) {
            GLog.w(
                TAG,
                "Cannot find span size for pre layout position. It is not" +
                        " cached, not in the adapter. Pos:" + pos
            )
            // An unmapped pre-layout position is logged and treated as span index 0, so
            // findReferenceChild still accepts it.
            return 0
        }
        return mSpanSizeLookup.getCachedSpanIndex(adapterPosition, mSpanCount)
    }

    /**
     * Ceiling division into rows: 10 items in 4 spans gives (4+10-1)/4 = 3 rows, and 0 items gives
     * 0.
     */
    @VisibleForTesting
    fun calculateNormalItemRowNum(itemCount: Int) = ((spanCount + itemCount) - 1) / spanCount


    /**
     * First looks at the child whose index is the offset from the first attached child, then
     * searches all children.
     */
    override fun findViewByPosition(position: Int): View? {
        // Children are expected to hold consecutive positions starting at child 0. Example: first
        // child at 20 and a request for 23 checks child 3 first. A mismatch falls back to a scan
        // of all children.
        val childCount: Int = childCount
        if (childCount == 0) {
            return null
        }
        val firstVisiblePos: Int = getPosition(getChildAt(0) ?: run {
            GLog.d(TAG, "findViewByPosition firstView is null")
            // A missing first child ends the lookup with null instead of falling back to the full
            // scan.
            return null
        })

        val viewPosition: Int = position - firstVisiblePos
        if (viewPosition >= 0 && viewPosition < childCount) {
            val child: View? = getChildAt(viewPosition)
            // A null child at an in-range index also returns null without the fallback scan.
            if (child == null) {
                GLog.d(TAG, "findViewByPosition child at viewPosition=$viewPosition is null")
                return null
            }
            if (getPosition(child) == position) {
                return child
            }
        }
        // Reached when the guessed index is out of range or holds another position.
        return super.findViewByPosition(position)
    }

    override fun findReferenceChild(
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?,
        completelyVisible: Boolean,
        acceptPartiallyVisible: Boolean
    ): View? {
        // Only children in span column 0 qualify, so any reference returned is the first child of
        // its row.
        val spanIndex = 0
        // Check for the child that can be a reference.
        val start: Int
        val end: Int
        val diff: Int
        // When partially visible views are accepted, the scan runs from the last child backward;
        // otherwise it runs from the first child forward.
        if (acceptPartiallyVisible) {
            start = childCount - 1
            end = -1
            diff = -1
        } else {
            start = 0
            end = childCount
            diff = 1
        }
        var preferredMatch: View? = null
        var invalidMatch: View? = null
        val itemCount = state?.itemCount ?: 0
        // The orientation helper must exist before its padded bounds are read.
        ensureLayoutState()
        val start1 = mOrientationHelper.startAfterPadding
        val end1 = mOrientationHelper.endAfterPadding
        var i = start
        while (i != end) {
            val child = getChildAt(i)!!
            val childPosition = getPosition(child)
            // Children whose position falls outside the current item count are skipped entirely.
            if (childPosition in 0 until itemCount) {
                if (getSpanIndex(recycler, state, childPosition) != spanIndex) {
                    i += diff
                    continue
                }
                val lp = child.layoutParams as RecyclerView.LayoutParams
                if (lp.isItemRemoved) {
                    if (invalidMatch == null) {
                        invalidMatch = child // removed item, least preferred
                    }
                } else if (mOrientationHelper.getDecoratedStart(child) < end1
                    && mOrientationHelper.getDecoratedEnd(child) > start1) {
                    return child
                } else if (preferredMatch == null) {
                    preferredMatch = child
                }
            }
            i += diff
        }
        // Fallback order is an off-screen valid child, then a removed one, and otherwise null.
        return preferredMatch ?: invalidMatch
    }

    override fun onMeasure(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ) {
        super.onMeasure(recycler, state, widthSpec, heightSpec)
        // itemHeight is refreshed after every measure, so the row height follows size changes.
        calculateNormalHeight()
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // Layout exceptions are logged rather than rethrown.
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            GLog.e(TAG, "onLayoutChildren: ${hashCode()}", e)
        }
    }
}
