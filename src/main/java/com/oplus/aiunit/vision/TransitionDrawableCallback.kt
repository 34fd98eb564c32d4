/*
 * Delivers a transition drawable to the callback unless the shared finished flag is already set.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable
import com.oplus.gallery.photo_page.ui.transition.PhotoPageTransitionManager
import kotlin.jvm.internal.Ref

class TransitionDrawableCallback(
    val finished: Ref.BooleanRef,
    val manager: PhotoPageTransitionManager,
    val timeoutCallback: Runnable,
    val callback: Function1<Drawable, Unit>,
    val defaultTransitionDrawable: Drawable
) :
    Function1<Drawable?, Unit> {
    /**
     * Before delivering, it cancels the timeout watcher, and a null drawable is replaced by the
     * default. The finished flag is read here but never set.
     */
    override fun invoke(drawable: Drawable?) {
        if (finished.element) {
            return
        }
        manager.unscheduleTimeoutWatcher(timeoutCallback)
        callback.invoke(drawable ?: defaultTransitionDrawable)
    }
}
