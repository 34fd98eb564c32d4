/*
 * Lazily formats a debug line from the trim view's showSelectBox and currentSelectPos. The values
 * are read when the line is invoked, not when it is created.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.olive.widget.OLiveTrimView

private class TrimSelectViewLogLambda(private val view: OLiveTrimView) : () -> String? {
    override fun invoke(): String? {
        return "[drawSelectView] isShowSelectBox: " + view.showSelectBox +
            ", currentSelectPos: " + view.currentSelectPos +
            ", No need draw"
    }
}
