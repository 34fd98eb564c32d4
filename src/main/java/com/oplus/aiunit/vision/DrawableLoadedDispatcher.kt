package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable
import com.oplus.gallery.business.contentloading.DrawableCallback

/**
 * One callback class serves several call sites. Kind picks how target is cast, so a target of the
 * wrong type throws ClassCastException.
 */
class DrawableLoadedDispatcher(
    private val target: Any,
    private val kind: Int,
) : DrawableCallback {

    override fun onLoaded(drawable: Drawable?) {
        // kinds 0..4 forward to a wrapped callback, any other kind hands the drawable to a function
        when (this.kind) {
            0 -> (this.target as DrawableCallback).onLoaded(drawable)
            1 -> (this.target as DrawableCallback).onLoaded(drawable)
            2 -> (this.target as DrawableCallback).onLoaded(drawable)
            3 -> (this.target as DrawableCallback).onLoaded(drawable)
            4 -> (this.target as DrawableCallback).onLoaded(drawable)
            // as DrawableCallbackRegistrar registers it: the drawable is ignored
            else -> (this.target as Function0<*>).invoke()
        }
    }
}
