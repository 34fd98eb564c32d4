/*
 * Horizontal carousel RecyclerView that keeps one item centered. Init reads item spacing and
 * reverse layout from attributes, installs a horizontal GalleryLinearLayoutManager and adds a
 * decoration that splits the spacing between neighbours. Snapping is delegated to
 * ShareGallerySnapHelper, attached and detached together with the window. onMeasure first sets
 * both horizontal paddings to half the width and later caps them there.
 * ShareGalleryRecyclerAdapter narrows the edge padding to fit each edge item.
 */
package com.oplus.gallery.sharepage.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GalleryLinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.ui.widget.NestScrollRecyclerView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.sharepage.R

class ShareGalleryRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : NestScrollRecyclerView(context, attrs, defStyleAttr) {

    private val snapHelper: ShareGallerySnapHelper = ShareGallerySnapHelper()

    /**
     * True only until the first measure pass, so later padding set by the adapter is not
     * overwritten.
     */
    private var needsInitialPadding = true

    /**
     * Adapter position last targeted by the snap helper; NO_POSITION until a snap or
     * snapItemToCenter happens.
     */
    val centerPosition: Int
        get() = snapHelper.centerPosition

    init {
        setIsUseNativeOverScroll(true)
        // Lets items scroll into and draw over the large start and end padding.
        clipToPadding = false
        setItemClickableWhileSlowScrolling(false)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GalleryRecyclerView, defStyleAttr, 0)
        val itemSpacing = typedArray.getDimensionPixelSize(R.styleable.GalleryRecyclerView_itemSpacing, 0)
        val reverseLayout = typedArray.getBoolean(R.styleable.GalleryRecyclerView_reverseLayout, false)
        typedArray.recycle()

        layoutManager = GalleryLinearLayoutManager(context, RecyclerView.HORIZONTAL, reverseLayout)
        addItemDecoration(object : ItemDecoration() {
            // Example: spacing 16 gives 8 px on each side, so neighbours sit 16 px apart, and the
            // outer side of the first and last item is 0. In RTL, position 0 sits at the right, so
            // left and right are swapped.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
                val adapter = parent.adapter ?: return
                val itemCount = adapter.itemCount
                val position = parent.getChildAdapterPosition(view)
                val isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
                val space = itemSpacing
                outRect.left = space / 2
                outRect.right = space / 2
                if (!isRtl && position == 0) {
                    outRect.left = 0
                } else if (!isRtl && position == itemCount - 1) {
                    outRect.right = 0
                } else if (isRtl && position == 0) {
                    outRect.right = 0
                } else if (isRtl && position == itemCount - 1) {
                    outRect.left = 0
                }
            }
        })
    }

    // Halve the horizontal fling velocity
    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // Example: a fling of 4000 px/s is passed on as 2000 px/s, which shortens the travel
        // before the snap.
        return super.fling(velocityX / 2, velocityY)
    }

    override fun onAttachedToWindow() {
        GLog.d(TAG, "onAttachedToWindow.")
        super.onAttachedToWindow()
        // Attached after super so the snap helper's listeners and first snap work on an attached
        // view.
        snapHelper.attachToRecyclerView(this)
    }

    override fun onDetachedFromWindow() {
        GLog.d(TAG, "onDetachedFromWindow.")
        super.onDetachedFromWindow()
        snapHelper.attachToRecyclerView(null)
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        // Horizontal padding is never larger than half of the width
        val centerPadding = measuredWidth / 2
        if (needsInitialPadding) {
            needsInitialPadding = false
            setPaddingRelative(centerPadding, paddingTop, centerPadding, paddingBottom)
        }
        if (paddingStart > centerPadding) {
            setPaddingRelative(centerPadding, paddingTop, paddingEnd, paddingBottom)
        }
        if (paddingEnd > centerPadding) {
            setPaddingRelative(paddingStart, paddingTop, centerPadding, paddingBottom)
        }
    }

    fun setReverseLayout(reverse: Boolean) {
        (layoutManager as? LinearLayoutManager)?.reverseLayout = reverse
    }

    fun snapItemToCenter(position: Int, smooth: Boolean = true) {
        snapHelper.snapItemToCenter(position, smooth)
    }

    fun snapToCenterView(smooth: Boolean = true) {
        snapHelper.snapToCenterView(smooth)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItemSpacing(spacing: Int) {
        adapter?.notifyDataSetChanged()
    }

    companion object {
        private const val TAG = "GalleryRecyclerView"
    }

}
