// Stand-in for the outside UI library's ease-in curve: a cubic-bezier PathInterpolator.
package com.garberex.appcompat.animation

import android.view.animation.PathInterpolator

open class COUIInEaseInterpolator : PathInterpolator(0.42f, 0f, 1f, 1f)
