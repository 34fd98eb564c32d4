// Stand-in for the outside UI library's empty-page picture: an animation view (lottie) that also
// shows still images.
package com.garberex.appcompat.emptyview

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.ViewGroup
import com.oplus.anim.EffectiveAnimationView

open class EmptyStateAnimView : EffectiveAnimationView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /** Shows the picture at [size] (pixels): the view's layout width and height become it. */
    fun setAnimSize(size: Size) {
        val params = layoutParams ?: ViewGroup.LayoutParams(size.width, size.height)
        params.width = size.width
        params.height = size.height
        layoutParams = params
    }
}
