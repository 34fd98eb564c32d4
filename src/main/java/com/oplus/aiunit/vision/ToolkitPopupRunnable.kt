/*
 * Shows a toolkit popup window at its anchor. Kind 1 first checks that the paint view's activity
 * window is attached, then posts kind 2 to do the showing.
 */
package com.oplus.aiunit.vision

import android.app.Activity

import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitPopupWindow

class ToolkitPopupRunnable(
    private val window: ToolkitPopupWindow,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> window.showAtAnchor()
            1 -> window.run {
                // paintView must be set and its context must be an Activity, or this line throws.
                val activity = this.paintView!!.context as Activity
                // Without a window token nothing is posted, so the popup is not shown.
                if (activity.window.decorView.windowToken != null) {
                    this.paintView?.post(ToolkitPopupRunnable(this, 2))
                }
            }
            else -> window.showAtAnchor()
        }
    }
}
