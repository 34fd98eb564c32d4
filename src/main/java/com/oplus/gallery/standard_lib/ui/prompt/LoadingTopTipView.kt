/*
 * A top tip that shows a loading spinner from the common_top_tips_loading layout, with setters for
 * the spinner's circle and foreground colours.
 */
package com.oplus.gallery.standard_lib.ui.prompt

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.garberex.appcompat.progressbar.COUILoadingView
import com.oplus.gallery.foundation.ui.R

class LoadingTopTipView : TopTipView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) :
            this(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int,
                @StyleRes defStyleRes: Int) : super(context, attrs, defStyleAttr,
        defStyleRes, R.layout.common_top_tips_loading)

    /**
     * Looks up loading_view on each call; if it is missing, the call does nothing.
     */
    fun setLoadingViewBackgroundColor(color: Int) {
        findViewById<COUILoadingView>(R.id.loading_view)?.setLoadingViewBgCircleColor(color)
    }

    /**
     * Same lookup as above, but sets the spinning foreground colour rather than the circle behind
     * it.
     */
    fun setLoadingViewForegroundColor(color: Int) {
        findViewById<COUILoadingView>(R.id.loading_view)?.setLoadingViewColor(color)
    }

}
