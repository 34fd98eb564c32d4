/*
 * Action that detaches a template fragment's window-focus listener from a view tree observer.
 */
package com.oplus.aiunit.vision

import android.view.ViewTreeObserver
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment

class RemoveTemplateFocusListenerAction(private val observer: ViewTreeObserver, private val FragmentTemplate: TemplateFragment) : Function0<Unit> {
    override fun invoke() {
        // Removing a listener from a dead ViewTreeObserver throws IllegalStateException, so
        // removal is skipped once it is no longer alive.
        if (observer.isAlive) {
            observer.removeOnWindowFocusChangeListener(FragmentTemplate.windowFocusListener)
        }
    }
}
