// Stand-in for the outside UI library's move curve: a cubic-bezier PathInterpolator.
package com.garberex.appcompat.animation

import android.view.animation.PathInterpolator

open class COUIMoveEaseInterpolator : PathInterpolator(0.3f, 0f, 0.1f, 1f)
