package com.oplus.gallery.olivesdk.view

/**
 * Which properties the switch between cover and video animates, as bits: ALL is ALPHA and SCALE.
 */
enum class AnimateFlag(val value: Int) {
    ALPHA(1),
    SCALE(2),
    ALL(3);

    /**
     * Whether the flags in [flags] contain this one.
     */
    fun include(flags: Int): Boolean = (flags and value) == value
}
