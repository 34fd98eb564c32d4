/*
 * Maps an animation progress onto the alpha and visibility of a top translucent view. The forward
 * direction fades the view out and hides it at the end, and the reverse direction shows it and
 * fades it in. Without animation support, alpha takes the final value at once.
 */
package com.oplus.gallery.basebiz.uikit.controller

import android.view.View
import com.oplus.gallery.foundation.ui.systembar.toolbar.DirectionAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger

class TintTopTranslucentElement(
    private val topTranslucent: View,
    changer: IProgressChanger<Boolean>,
    private val supportAnimation2: Boolean
) : DirectionAnimationElement(changer) {

    /**
     * For example, progress 0.3 gives alpha 0.7. At progress 1 the view is also set to INVISIBLE.
     */
    override fun onObverse(progress: Float) {
        topTranslucent.alpha = if (isSupportAnimation) 1 - progress else 0f
        // 透明度从 1-0 结束动画时，更改 visibility = android.view.View.INVISIBLE
        if (progress >= 1f) {
            topTranslucent.visibility = View.INVISIBLE
        }
    }

    override fun onReverse(progress: Float) {
        topTranslucent.visibility = View.VISIBLE
        topTranslucent.alpha = if (isSupportAnimation) progress else 1f
    }

    override val isSupportAnimation: Boolean
        get() = supportAnimation2
}
