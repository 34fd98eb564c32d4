/*
 * Frame-update callback that ignores the control it receives; it is DefaultAnimationControl's
 * default.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photopager.animationcontrol.AnimationControl

internal object DefaultFrameUpdatedCallback : (AnimationControl) -> Unit {
    override fun invoke(it: AnimationControl) {}
}
