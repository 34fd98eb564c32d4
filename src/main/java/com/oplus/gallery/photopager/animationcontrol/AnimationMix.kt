@file:JvmName("AnimationMix")

package com.oplus.gallery.photopager.animationcontrol

/**
 * Kotlin callers' form of [AnimationControlKt.mix]: the value halfway between [a] and [b].
 */
fun mix(a: Float, b: Float): Float = AnimationControlKt.mix(a, b)
