// Stand-in for the outside UI library's rotating scan icon: an animation view (lottie).
package com.garberex.appcompat.scanview

import android.content.Context
import android.util.AttributeSet
import com.oplus.anim.EffectiveAnimationView

open class RotateLottieAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EffectiveAnimationView(context, attrs)
