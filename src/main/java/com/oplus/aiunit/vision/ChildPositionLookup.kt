/*
 * Maps a point to the layout position of the child view under it.
 */
package com.oplus.aiunit.vision

import androidx.recyclerview.widget.RecyclerView

// 通过坐标查询子元素位置，封装了RecyclerView.findChildViewUnder和getChildLayoutPosition的调用
@Suppress("FunctionParameterNaming")
class ChildPositionLookup(private val recyclerView: RecyclerView) : (Float, Float, Boolean) -> Int {
    override fun invoke(x: Float, y: Float, flag: Boolean): Int {
        val child = recyclerView.findChildViewUnder(x, y)
        // Returns RecyclerView.NO_POSITION when no child lies under the point, so callers must
        // check for it.
        return if (child != null) recyclerView.getChildLayoutPosition(child) else RecyclerView.NO_POSITION
    }
}
