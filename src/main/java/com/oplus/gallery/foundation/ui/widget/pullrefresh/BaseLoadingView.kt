package com.oplus.gallery.foundation.ui.widget.pullrefresh

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The loading view a pull layout shows above (header) or below (footer) its content: it follows the drag
 * ([handleDrag]), decides on release whether to refresh ([checkRefresh]) and how far the content stays pulled
 * ([dragDistanceThreshold]).
 */
abstract class BaseLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /** The drag distance at which a release starts the refresh; the content rests there while it runs. */
    var dragDistanceThreshold: Int = 0

    /** Whether the view itself moves with the drag (translationY); the pull layout turns it off where it does not. */
    var canTranslation: Boolean = true

    /** The height of the loading content. */
    abstract fun getLoadingViewHeight(): Int

    /** On release: true when the drag went far enough to refresh (the view then shows it refreshing). */
    abstract fun checkRefresh(): Boolean

    /** True once the content rests at [dragDistanceThreshold] while refreshing, so the refresh may run. */
    abstract fun doRefresh(): Boolean

    /** The refresh finished. */
    abstract fun refreshCompleted()

    /** The content is pulled [dy] pixels (its sign gives the direction). */
    abstract fun handleDrag(dy: Float)

    /** Refresh started without a drag. */
    abstract fun autoRefresh()

    /** The finger lifted past the threshold. */
    abstract fun releaseToRefresh()

    /** Adds this view to the pull layout [parent]. */
    abstract fun setParent(parent: ViewGroup?)

    abstract fun isRefreshing(): Boolean
}
