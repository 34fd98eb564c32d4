// Stand-in for the outside UI library's empty-page picture: an animation view (lottie) that also
// shows still images.
package com.garberex.appcompat.emptyview

import android.content.Context
import android.util.AttributeSet
import com.oplus.anim.EffectiveAnimationView

open class EmptyStateAnimView : EffectiveAnimationView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
