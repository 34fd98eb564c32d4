/*
 * Removes the fragment's window focus listener from a view tree observer.
 */
package com.oplus.aiunit.vision

import android.view.ViewTreeObserver
import com.oplus.gallery.pictureeditorpage.BasePictureFragment

class RemoveWindowFocusListenerAction(
    private val observer: ViewTreeObserver,
    private val fragment: BasePictureFragment
) : () -> Unit {
    override fun invoke() {
        // Calling methods on a ViewTreeObserver that is no longer alive throws
        // IllegalStateException, so a dead observer is skipped.
        if (observer.isAlive) {
            observer.removeOnWindowFocusChangeListener(fragment.windowFocusListener)
        }
    }
}
