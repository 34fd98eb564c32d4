/*
 * Turns compare-button touches into compare-target messages on the section's bus: a press sends
 * PreEffect and a release sends RecoverEffect.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.operating.CompareTarget
import com.oplus.gallery.photoeditor.widget.EditorCompareButton

class CompareBarTouchListener(val section: AIGraffitiSection) :
    EditorCompareButton.OnCompareButtonTouchEventListener {
    override fun onCompareTouchDown() {
        // The touch-down and touch-up handlers send on the same key, so a receiver sees each press
        // followed by its release.
        section.vBus.notifyOnce<Any>(
            "OperatingVM/CompareTarget",
            CompareTarget.PreEffect
        )
    }

    override fun onCompareTouchUp() {
        // The release sends RecoverEffect, which pairs with the PreEffect sent on press.
        section.vBus.notifyOnce<Any>(
            "OperatingVM/CompareTarget",
            CompareTarget.RecoverEffect
        )
    }
}
