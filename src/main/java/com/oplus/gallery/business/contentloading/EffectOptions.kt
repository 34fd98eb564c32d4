/*
 * Holds a mutable blur radius, zero by default, and prints it as
 * EffectOptions(inBlurRadius=value).
 */
package com.oplus.gallery.business.contentloading

data class EffectOptions(var inBlurRadius: Float = 0F) {

    override fun toString(): String {
        return StringBuilder().run {
            append("EffectOptions")
            append("(")
            append("inBlurRadius=$inBlurRadius")
            append(")")
            toString()
        }
    }
}
