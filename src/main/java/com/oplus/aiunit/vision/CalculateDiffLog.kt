/*
 * Produces a deferred warning about diff calculation; the task's reloadInfo.cacheDataArray size is
 * read only when invoke runs, so it shows the size at logging time.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.viewmodel.base.BaseReloadTask

class CalculateDiffLog(private val task: BaseReloadTask<Any, Any>) : () -> String? {
    override fun invoke(): String? {
        return "[calculateDiff] when reloadStartPosition is -1," +
                " may calculate wrong diff leads photo remove or insert," +
                "so return nullreloadInfo.cacheDataArray.size : " +
                "${task.reloadInfo.cacheDataArray.size} "
    }
}
