/*
 * Forwards a recycle result state to an optional callback, then logs the time, the state and the
 * path list under the BottomMenuHelper tag.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 回收操作完成的回调事件,其中包含[actionCallback]具体自定义的回调事件以及操作完成时的日志打印.
 *
 * @param actionCallback 具体的操作完成回调事件.
 * @param pathList       执行回收操作的数据列表.
 * @param time           用于日志中打印时间的时间值.
 */
class RecycleActionCompleteCallback(
    private val actionCallback: ((List<Path>, Int) -> Unit)?,
    private val pathList: List<Path>,
    private val time: Long
) : Function1<Int, Unit> {
    /**
     * 回收操作完成时执行回调事件并打印日志.
     *
     * @param state 操作结果的状态码.
     */
    override fun invoke(state: Int) {
        // Logging still happens without a callback, but not if the callback throws.
        actionCallback?.invoke(pathList, state)

        // The builder ends with the deleteSize label, for LogStringHelper.sizeToString to follow.
        GLog.d(
            "BottomMenuHelper",
            LogStringHelper.sizeToString(
                pathList,
                LogTextBuilderUtils.newLogBuilder("recycle action complete, time: ")
                    .append(GLog.getTime(time))
                    .append(", state: ")
                    .append(state)
                    .append(", deleteSize: ")
            )
        )
    }
}
