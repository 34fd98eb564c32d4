/*
 * Runnable whose integer code sets a single flag on the animator helper. Any code other than 0, 1
 * or 2, including negatives, hides the target view and clears isShowing.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.standard_lib.ui.ViewVisibilityAlphaAnimatorHelper

class VisibilityAnimatorAction(
    private val helper: ViewVisibilityAlphaAnimatorHelper,
    private val action: Int
) : Runnable {
    override fun run() {
        // 0、1 设置 isHiding，2 设置 isShowing，其余值隐藏目标视图
        when (action) {
            0 -> {
                helper.isHiding = true
            }

            1 -> {
                helper.isHiding = false
            }

            2 -> {
                helper.isShowing = true
            }

            else -> {
                // GONE removes the view from layout as well as from sight.
                helper.target.visibility = View.GONE
                helper.isShowing = false
            }
        }
    }
}
