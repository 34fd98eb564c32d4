/*
 * Pairs the scroller settings for a double-tap's zoom with those for its translation.
 */
package com.oplus.gallery.photopager.animationcontrol

data class DoubleTapParameter(val scaleParameter: ScrollerParameter, val translateParameter: ScrollerParameter)
