/*
 * Runs one action on a super text view, chosen by mode: modes 0 and 1 run its dismiss runnable,
 * mode 2 shows the text tools, and any other value clears magnifierShown and dismisses the
 * magnifier.
 */
package com.oplus.aiunit.vision

import com.oplus.supertext.core.view.supertext.SuperTextView

class SuperTextViewRunnable(val view: SuperTextView, val mode: Int) : Runnable {
    override fun run() {
        if (mode == 0) {
            view.dismissRunnable.run()
            return
        }
        if (mode == 1) {
            view.dismissRunnable.run()
            return
        }
        if (mode != 2) {
            view.magnifierShown = false
            view.magnifier.dismiss()
            return
        }
        view.showTextTools()
    }
}
