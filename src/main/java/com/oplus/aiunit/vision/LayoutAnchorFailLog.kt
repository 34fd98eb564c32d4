/*
 * Log message for a failure to get a view at a RecyclerView anchor position. It gives the position
 * and the throwable's string form.
 */
package com.oplus.aiunit.vision

/**
 * 布局锚定址失败
 *
 */
class LayoutAnchorFailLog(private val position: Int, private val cause: Throwable) : Function0<String> {
    override fun invoke() = LogBuilderUtils.newLogBuilder("[layoutByAnchorPos] Failed to get view from RecyclerView position : ")
        .append(position)
        .append(" , cause ")
        .append(cause)
        .toString()
}
