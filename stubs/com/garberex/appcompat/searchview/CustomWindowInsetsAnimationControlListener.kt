// Stand-in for the outside UI library's keyboard animation curve: a decelerating ease-out.
package com.garberex.appcompat.searchview

object CustomWindowInsetsAnimationControlListener {
    @JvmStatic
    fun interpolate(input: Float): Float {
        val t = 1f - input.coerceIn(0f, 1f)
        return 1f - t * t * t
    }
}
