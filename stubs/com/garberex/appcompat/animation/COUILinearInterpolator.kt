// Stand-in for the outside UI library's linear curve: a straight PathInterpolator.
package com.garberex.appcompat.animation

import android.view.animation.PathInterpolator

open class COUILinearInterpolator : PathInterpolator(0f, 0f, 1f, 1f)
