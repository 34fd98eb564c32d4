// Stand-in for the outside UI library's ease-out curve: a cubic-bezier PathInterpolator.
package com.garberex.appcompat.animation

import android.view.animation.PathInterpolator

open class COUIOutEaseInterpolator : PathInterpolator(0f, 0f, 0.58f, 1f)
