/*
 * Scroller-parameter provider that returns null; it is DefaultAnimationControl's fixed default.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photopager.animationcontrol.AnimationScrollerParameter

internal object NullScrollerParameterProvider : () -> AnimationScrollerParameter? {
    override fun invoke(): AnimationScrollerParameter? = null
}
