/*
 * Linear layout manager that lets callers turn off vertical and horizontal scrolling
 * independently, and that logs errors from prefetch and layout instead of throwing them. Each
 * canScroll answer combines its flag with the base class result. A disabled flag therefore always
 * reports false, while an enabled one defers to the base decision, which depends on orientation.
 */
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import com.oplus.gallery.foundation.util.debug.GLog

open class GalleryLinearLayoutManager : COUILinearLayoutManager {
    companion object {
        private const val TAG = "GalleryLinearLayoutManager"
    }

    /**
     * Both flags start true. While a flag is false, the matching canScroll method reports false
     * whatever the orientation.
     */
    private var isScrollVerticalEnabled = true

    /**
     * Internal rather than private, so code in the same module can read or set it directly as well
     * as through its setter.
     */
    internal var isScrollHorizontalEnabled = true

    constructor(context: Context) : super(context)
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    override fun collectAdjacentPrefetchPositions(
        dx: Int,
        dy: Int,
        state: RecyclerView.State?,
        layoutPrefetchRegistry: RecyclerView.LayoutManager.LayoutPrefetchRegistry?
    ) {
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

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            // Unlike the prefetch handler, this logs only the exception text, without the stack
            // trace.
            super.onLayoutChildren(recycler, state)
        } catch (e: Throwable) {
            GLog.e(
                TAG,
                "onLayoutChildren. $e"
            )
        }
    }

    override fun canScrollHorizontally(): Boolean {
        return isScrollHorizontalEnabled && super.canScrollHorizontally()
    }

    override fun canScrollVertically():Boolean {
        return isScrollVerticalEnabled && super.canScrollVertically()
    }

    fun setScrollVerticalEnabled(verticalEnabled: Boolean) {
        isScrollVerticalEnabled = verticalEnabled
    }

    fun setScrollHorizontalEnabled(horizontalEnabled: Boolean) {
        isScrollHorizontalEnabled = horizontalEnabled
    }
}
