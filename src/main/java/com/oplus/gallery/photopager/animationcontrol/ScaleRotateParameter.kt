/*
 * Groups one scroller setting each for scale, translate and rotate.
 */
package com.oplus.gallery.photopager.animationcontrol

data class ScaleRotateParameter(
    val scaleParameter: ScrollerParameter,
    val translateParameter: ScrollerParameter,
    val rotateParameter: ScrollerParameter,
)
