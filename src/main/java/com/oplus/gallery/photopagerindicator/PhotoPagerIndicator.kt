/*
 * Displays a strip of indicator items in a scrolling RecyclerView and keeps it in step with a
 * PhotoPager in both directions. Changes to the pager's adapter reach an inner adapter, which
 * wraps the public adapter, through an observer. ScrollHelper is registered both as the pager's
 * page callback and as the list's scroll listener. It turns pager scroll offsets into list
 * offsets, and turns the snapped center item of the list into a pager selection. A shared
 * scrollSource records which side started the current motion, so neither side echoes the other.
 * bindPhotoPager connects the pager, and onLayout pads the list so the current item sits centered.
 */
package com.oplus.gallery.photopagerindicator

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiunit.vision.PagerIndicatorListener
import com.oplus.aiunit.vision.ScaledFlingRecyclerView
import com.oplus.gallery.photopager.Debugger
import com.oplus.gallery.photopager.PhotoPager
import com.oplus.gallery.photopager.PhotoPagerAdapterObserver
import com.oplus.gallery.photopager.R
import com.oplus.gallery.photopager.viewpager.widget.ViewPager
import kotlin.ExperimentalUnsignedTypes
import kotlin.jvm.JvmOverloads

/**
 * Hosts one ScaledFlingRecyclerView child that fills the view, and passes measuring and layout on
 * to it.
 */
@ExperimentalUnsignedTypes
class PhotoPagerIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ViewGroup(context, attrs, defStyleAttr, defStyleRes) {

    // Forwards pager adapter changes to the indicator adapter
    private val pagerAdapterObserver = object : PhotoPagerAdapterObserver {
        // Both whole-set notifications become notifyDataSetChanged. While no indicator adapter is
        // set, the safe call drops every notification.
        override fun onDataSetChanged() {
            this@PhotoPagerIndicator.indicatorInnerAdapter?.notifyDataSetChanged()
        }

        override fun onDataSetInvalidated() {
            this@PhotoPagerIndicator.indicatorInnerAdapter?.notifyDataSetChanged()
        }

        // Positions and counts pass through unchanged, so indicator positions must match pager
        // slot positions one to one.
        override fun onSlotBatchChanged(position: Int, count: Int) {
            this@PhotoPagerIndicator.indicatorInnerAdapter?.notifyItemRangeChanged(position, count)
        }

        override fun onSlotBatchInserted(position: Int, count: Int) {
            this@PhotoPagerIndicator.indicatorInnerAdapter?.notifyItemRangeInserted(position, count)
        }

        override fun onSlotBatchRemoved(position: Int, count: Int) {
            this@PhotoPagerIndicator.indicatorInnerAdapter?.notifyItemRangeRemoved(position, count)
        }

        override fun onSlotInvalidated(position: Int) {
            this@PhotoPagerIndicator.indicatorInnerAdapter?.notifyItemChanged(position)
        }

        override fun onSlotMoved(fromPosition: Int, toPosition: Int) {
            this@PhotoPagerIndicator.indicatorInnerAdapter?.notifyItemMoved(fromPosition, toPosition)
        }
    }

    /**
     * Set only by bindPhotoPager and read by onPagerSelected to push the indicator's selection
     * back to the pager.
     */
    private var pager: PhotoPager? = null

    /**
     * Assigning the same instance does nothing; otherwise the RecyclerView's adapter is swapped,
     * and null detaches it.
     */
    private var indicatorInnerAdapter: IndicatorInnerAdapter? = null
        set(value) {
            if (field == value) return
            field = value
            recyclerView.adapter = value
        }

    /**
     * Each new non-null adapter is wrapped in a fresh IndicatorInnerAdapter; the unchecked cast
     * drops the out projection so the wrapper can bind its holders. Reassigning the same instance
     * keeps the existing wrapper.
     */
    var adapter: PhotoPagerIndicatorAdapter<out PhotoPagerIndicatorAdapter.IndicatorViewHolder>? = null
        set(value) {
            if (field == value) return
            field = value
            if (value != null) {
                @Suppress("UNCHECKED_CAST")
                indicatorInnerAdapter = IndicatorInnerAdapter(
                    value as PhotoPagerIndicatorAdapter<PhotoPagerIndicatorAdapter.IndicatorViewHolder>
                )
            } else {
                indicatorInnerAdapter = null
            }
        }

    /**
     * Updated through onCurrentItemChanged by both pager scrolls and list snaps;
     * onIndicatorScrolled and onLayout scroll the list to it.
     */
    var currentItem = 0
        internal set
    /**
     * Non-positive values are ignored, so the width keeps its last positive value, or 0 if none
     * was set.
     */
    var itemWidth: Int = 0
        set(value) {
            if (value > 0 && field != value) {
                field = value
                requestLayout()
                Debugger.d(TAG, "[itemWidth.set] itemWidth: $value")
            }
        }

    /**
     * Negative values are ignored. The decoration is removed and re-added so the RecyclerView
     * recomputes item offsets with the new space.
     */
    var itemSpacing: Int = 0
        set(value) {
            if (value >= 0 && field != value) {
                field = value
                recyclerView.removeItemDecoration(spacesItemDecoration)
                spacesItemDecoration.space = value
                recyclerView.addItemDecoration(spacesItemDecoration)
                requestLayout()
                Debugger.d(TAG, "[itemSpacing.set] itemSpacing: $value")
            }
        }

    /**
     * Negative input is clamped to 0, and the field is read back from flingScale so it mirrors
     * what the list holds; the log prints the raw input.
     */
    var extraFriction: Float = 0.0f
        set(value) {
            if (value == field) return
            recyclerView.flingScale = value.coerceAtLeast(0.0f)
            field = recyclerView.flingScale
            Debugger.d(TAG, "[extraFriction.set] extraFriction: $value")
        }

    /**
     * The layout manager takes the new axis directly; SpacesItemDecoration reads it from there,
     * while onLayout chooses the padded axis from this field.
     */
    var orientation = Orientation.HORIZONTAL
        set(value) {
            if (field == value) return
            field = value
            layoutManager.orientation = value.value
            Debugger.d(TAG, "[orientation.set] orientation: $value")
        }

    /**
     * Starts horizontal and not reversed, matching the default orientation.
     */
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    /**
     * Created on first access, which happens inside the itemSpacing setter after the field is
     * updated, so it starts with the new spacing.
     */
    private val spacesItemDecoration by lazy {
        SpacesItemDecoration(layoutManager, itemSpacing)
    }

    private val recyclerView: ScaledFlingRecyclerView
    private val scrollHelper: ScrollHelper

    /**
     * The listener must exist before ScrollHelper is built, because ScrollHelper's init calls
     * onBindIndicatorScrollListener at once. That call needs recyclerView, which is why
     * recyclerView is assigned first.
     */
    init {
        val scrollEventListener: PagerIndicatorListener = object : PagerIndicatorListener {
            override fun onBindIndicatorScrollListener(listener: RecyclerView.OnScrollListener) {
                recyclerView.addOnScrollListener(listener)
            }

            // Returns true only for a new position, so ScrollHelper.onScrolled notifies the pager
            // once per change and not on every scroll frame.
            override fun onCurrentItemChanged(currentItem: Int): Boolean {
                if (currentItem == this@PhotoPagerIndicator.currentItem) {
                    return false
                } else {
                    this@PhotoPagerIndicator.currentItem = currentItem
                    Debugger.d(TAG, "[onCurrentItemChanged] currentItem: $currentItem")
                    return true
                }
            }

            // Converts the page fraction to pixels. With itemWidth 40, itemSpacing 8 and an offset
            // of 0.5, (8 + 40) * 0.5 = 24, so the current item is placed 24 px before its resting
            // spot. The stored currentItem is used, which onPageScrolled has just updated.
            override fun onIndicatorScrolled(currentItem: Int, currentItemOffset: Float) {
                val offset = ((this@PhotoPagerIndicator.itemSpacing + this@PhotoPagerIndicator.itemWidth) * currentItemOffset).toInt()

                layoutManager.scrollToPositionWithOffset(this@PhotoPagerIndicator.currentItem, -offset)
                Debugger.d(TAG, "[onIndicatorScrolled] (scrollToPositionWithOffset) position: $currentItem, offset: $offset")
            }

            override fun onIndicatorSmoothScroll(position: Int) {
                val smoothScroller = object : LinearSmoothScroller(context) {
                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                        // The result is time per pixel, so a larger extraFriction slows the smooth
                        // scroll. At 0 the default time per pixel is used.
                        val baseSpeed = super.calculateSpeedPerPixel(displayMetrics)
                        return if (extraFriction > 0.0f) baseSpeed * extraFriction else baseSpeed
                    }
                }.apply { targetPosition = position }
                layoutManager.startSmoothScroll(smoothScroller)
                Debugger.d(TAG, "[onIndicatorSmoothScroll] position: $position")
            }

            // The pager is moved only when it is idle and shows a different slot, so a snap that
            // arrives while the pager is dragging or settling does not fight it.
            override fun onPagerSelected(currentItem: Int) {
                this@PhotoPagerIndicator.pager?.also {
                    val pagerScrollState = it.scrollState
                    this@PhotoPagerIndicator.pager?.also { pager ->
                        val pagerSelection = pager.currentSelection
                        Debugger.d(TAG) {
                            "[onPagerSelected] indicator=" +
                                "${currentItem}, pagerSelection=${pagerSelection}, pagerScrollState=${pagerScrollState}"
                        }
                        // 0: pager scroll state idle
                        if (pagerSelection != currentItem && pagerScrollState == 0) {
                            this@PhotoPagerIndicator.pager?.setSelection(currentItem, false)
                        }
                    }
                }
            }
        }

        // Shared by two users. The RecyclerView uses it to snap to the item nearest the center,
        // and ScrollHelper asks it for that center view to learn the current position.
        val snapHelper = LinearSnapHelper()
        // The child gets the same attrs. Turning clipToPadding off lets items draw inside the
        // centering padding that onLayout sets.
        recyclerView = ScaledFlingRecyclerView(context, attrs).apply {
            id = ViewCompat.generateViewId()
            this@PhotoPagerIndicator.addView(
                this,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            layoutManager = this@PhotoPagerIndicator.layoutManager
            clipToPadding = false
            snapHelper.attachToRecyclerView(this)
        }
        scrollHelper = ScrollHelper(scrollEventListener, snapHelper)

        // Without attrs, itemWidth and itemSpacing stay 0 until set. The width default is read
        // with getDimensionPixelSize, which rounds; the spacing is read with
        // getDimensionPixelOffset, which truncates.
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.PhotoPagerIndicator, defStyleAttr, defStyleRes).apply {
                itemWidth = getDimensionPixelSize(
                    R.styleable.PhotoPagerIndicator_itemWidth,
                    this@PhotoPagerIndicator.resources.getDimensionPixelSize(R.dimen.photoview__indicator_default_item_width)
                )
                itemSpacing = getDimensionPixelOffset(
                    R.styleable.PhotoPagerIndicator_itemSpacing,
                    this@PhotoPagerIndicator.resources.getDimensionPixelSize(R.dimen.photoview__indicator_default_item_spacing)
                )
            }.recycle()
        }
    }

    /**
     * Detaches from the old pager before attaching the new one, and null only detaches. The
     * observer is registered on whatever adapter the pager holds at this moment; if it has none,
     * it is skipped.
     */
    fun bindPhotoPager(pager: PhotoPager?) {
        this.pager?.let {
            it.adapter?.observable?.unregisterObserver(pagerAdapterObserver)
            it.unregisterOnPageChangeCallback(scrollHelper)
        }
        this.pager = pager
        pager?.let {
            it.adapter?.observable?.registerObserver(pagerAdapterObserver)
            it.registerOnPageChangeCallback(scrollHelper)
        }
        Debugger.d(TAG, "[bindPhotoPager] pager: $pager")
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Pad the list so that the current item sits in the center
        var paddingStart: Int
        var paddingEnd: Int
        if (orientation == Orientation.HORIZONTAL) {
            // With a width of 400, itemWidth 40 and itemSpacing 8, paddingStart is 180 and
            // paddingEnd is 172. The end loses itemSpacing because the decoration also adds
            // spacing after the last item, so that item's center lands at 200 too.
            paddingStart = (recyclerView.measuredWidth - itemWidth) / 2
            paddingEnd = paddingStart - itemSpacing
            recyclerView.setPadding(paddingStart, 0, paddingEnd, 0)
        } else {
            paddingStart = (recyclerView.measuredHeight - itemWidth) / 2
            paddingEnd = paddingStart - itemSpacing
            recyclerView.setPadding(0, paddingStart, 0, paddingEnd)
        }
        Debugger.d(TAG, "[adjustPagePadding] paddingStart: $paddingStart, paddingEnd: $paddingEnd")

        // The new padding moves where items sit, so the list is scrolled back to currentItem only
        // when the bounds changed.
        if (changed) {
            recyclerView.scrollToPosition(currentItem)
        }

        // The child is placed at this view's padding origin, at its own measured size.
        recyclerView.layout(
            paddingLeft, paddingTop, paddingLeft + recyclerView.measuredWidth, paddingTop + recyclerView.measuredHeight
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The child is measured with this view's own specs, so padding on this view does not
        // shrink it.
        recyclerView.measure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Claiming the source first stops onPageScrolled from pushing pager offsets into the list. As
     * the list moves, onScrolled then reports each new center item to the pager.
     */
    fun smoothScrollToItem(position: Int) {
        scrollHelper.scrollSource = ScrollSource.SCROLL_FROM_INDICATOR
        scrollHelper.scrollEventListener.onIndicatorSmoothScroll(position)
    }

    /**
     * Adds space after every item along the layout axis only, the last item included.
     */
    class SpacesItemDecoration(private val linearLayoutManager: LinearLayoutManager, var space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
            if (linearLayoutManager.orientation == LinearLayoutManager.HORIZONTAL) {
                outRect.right = space
            } else {
                outRect.bottom = space
            }
        }
    }

    /**
     * The pager's page callbacks and the list's scroll listener share one scrollSource. A drag on
     * either side claims it, idle on either side resets it to NONE, and other states keep the
     * current owner.
     */
    class ScrollHelper(val scrollEventListener: PagerIndicatorListener, snapHelper: LinearSnapHelper) : ViewPager.OnPageChangeCallback() {
        var scrollSource = ScrollSource.SCROLL_FROM_NONE

        init {
            scrollEventListener.onBindIndicatorScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    scrollSource = when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            ScrollSource.SCROLL_FROM_NONE
                        }

                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            ScrollSource.SCROLL_FROM_INDICATOR
                        }

                        else -> {
                            scrollSource
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // If no center view is found, position falls back to 0.
                    val centerView = snapHelper.findSnapView(recyclerView.layoutManager)
                    val layoutParams = centerView?.layoutParams as? RecyclerView.LayoutParams
                    val position = layoutParams?.viewAdapterPosition ?: 0
                    if (scrollEventListener.onCurrentItemChanged(position)) {
                        // Skipped when the pager started the scroll; otherwise pager-driven list
                        // offsets would select the pager again.
                        if (scrollSource != ScrollSource.SCROLL_FROM_PAGER) {
                            scrollEventListener.onPagerSelected(position)
                        }
                    }
                    Debugger.d(TAG, "[onScrolled] position: $position, scrollSourceState: $scrollSource")
                }
            })
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // Other states keep the current owner.
            scrollSource = when (state) {
                // idle
                0 -> {
                    ScrollSource.SCROLL_FROM_NONE
                }

                // dragging
                1 -> {
                    ScrollSource.SCROLL_FROM_PAGER
                }

                else -> {
                    scrollSource
                }
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // currentItem is updated on every pager frame; the list follows the pager's offset
            // only when the indicator is not the side scrolling.
            scrollEventListener.onCurrentItemChanged(position)
            if (scrollSource != ScrollSource.SCROLL_FROM_INDICATOR) {
                scrollEventListener.onIndicatorScrolled(position, positionOffset)
            }
        }
    }

    /**
     * Which side owns the current motion; NONE means neither does.
     */
    enum class ScrollSource {
        SCROLL_FROM_PAGER,
        SCROLL_FROM_INDICATOR,
        SCROLL_FROM_NONE,
    }

    /**
     * value is the LinearLayoutManager constant that the orientation setter passes to the layout
     * manager.
     */
    enum class Orientation(internal val value: Int) {
        HORIZONTAL(LinearLayoutManager.HORIZONTAL),
        VERTICAL(LinearLayoutManager.VERTICAL)
    }

    companion object {
        private const val TAG = "PhotoPagerIndicator"
    }
}
