/*
 * Handles a click on one lasso menu entry. It always dismisses the menu first, then calls the
 * builder listener chosen by type. If that listener is null, the click only closes the menu.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitLassoMenuCopy

/**
 * The type is fixed at construction, so each instance serves exactly one menu entry.
 */
internal class LassoMenuClickListener(
    private val menu: DeToolkitLassoMenuCopy,
    private val builder: DeToolkitLassoMenuCopy.Builder,
    private val type: Int
) : View.OnClickListener {

    // 0: 剪切, 1: 复制, 2: 保存, 其他: 删除
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                menu.dismiss()
                builder.cutListener?.invoke()
            }

            1 -> {
                menu.dismiss()
                builder.copyListener?.invoke()
            }

            2 -> {
                menu.dismiss()
                builder.saveListener?.invoke()
            }

            else -> {
                menu.dismiss()
                builder.delListener?.invoke()
            }
        }
    }


}
