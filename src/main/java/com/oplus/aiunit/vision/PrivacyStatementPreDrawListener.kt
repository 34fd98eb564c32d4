/*
 * Pre-draw listener that evens out the heights of the privacy statement fragment's confirm and
 * exit buttons. It acts only when the horizontal content stub is visible and both buttons report a
 * positive line count. In that case it copies the current height of the button with more lines
 * onto the other button's layout params. Every path returns true, so no frame is cancelled.
 */
package com.oplus.aiunit.vision

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.oplus.gallery.basebiz.permission.authrioty.PrivacyStatementContentFragment
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * When the buttons are laid out side by side, gives the button with fewer lines the height of the other one.
 */
class PrivacyStatementPreDrawListener(
    val fragment: PrivacyStatementContentFragment
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // A null stub, a null stub view or any visibility other than VISIBLE counts as not shown.
        val isStubShown = fragment.contentHorizontalStub?.view?.visibility == View.VISIBLE
        if (!isStubShown) {
            GLog.d("PrivacyStatementContentFragment") {
                "[PrivacyStatementPreDrawListener]setFixedDialogWidthIfNeededAfterPreDraw contentHorizontalStub is not show"
            }
        } else {
            // A null button, or one that has no text layout yet, counts as 0 lines and goes to the
            // invalid-count branch.
            val confirmLineCount = fragment.confirmButton?.lineCount ?: 0
            val exitLineCount = fragment.exitButton?.lineCount ?: 0
            if (confirmLineCount > 0 && exitLineCount > 0) {
                val sourceView: TextView
                val targetView: TextView
                // Example: confirm with 3 lines and exit with 2 makes exit the target, which then
                // takes confirm's height; equal counts change nothing.
                if (confirmLineCount > exitLineCount) {
                    sourceView = fragment.confirmButton ?: return true
                    targetView = fragment.exitButton ?: return true
                } else if (confirmLineCount < exitLineCount) {
                    sourceView = fragment.exitButton ?: return true
                    targetView = fragment.confirmButton ?: return true
                } else {
                    GLog.d("PrivacyStatementContentFragment") {
                        "[PrivacyStatementPreDrawListener] confirmLineCount == exitLineCount , confirmLineCount=" +
                            "$confirmLineCount , exitLineCount=$exitLineCount ->(not need modify)"
                    }
                    return true
                }
                GLog.d("PrivacyStatementContentFragment") {
                    "[PrivacyStatementPreDrawListener] confirmLineCount != exitLineCount , confirmLineCount=" +
                        "$confirmLineCount , exitLineCount=$exitLineCount ->(need modify)"
                }
                val layoutParams = targetView.layoutParams
                layoutParams.height = sourceView.height
                // Assigning the params back is what makes the view apply the new height.
                targetView.layoutParams = layoutParams
            } else {
                GLog.d("PrivacyStatementContentFragment") {
                    "[PrivacyStatementPreDrawListener] linecount invalid ->(not need modify) , confirmLineCount=" +
                        "$confirmLineCount , exitLineCount=$exitLineCount"
                }
            }
        }
        return true
    }
}
