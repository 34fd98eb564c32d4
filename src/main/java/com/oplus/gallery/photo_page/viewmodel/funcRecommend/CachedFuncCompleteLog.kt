/*
 * Builds, only when invoked, a log message for a cached function task's completion, giving whether
 * the task was cancelled and its resulting function items.
 */
package com.oplus.gallery.photo_page.viewmodel.funcRecommend

class CachedFuncCompleteLog(
    private val task: PhotoFuncViewModel.CachedFuncTask,
    private val result: List<FuncItem>
) : Function0<String?> {
    override fun invoke(): String? {
        return StringBuilder("CachedFuncTask.onComplete, isCancelled:")
            .append(task.isCancelled())
            .append(", result:")
            .append(result)
            .toString()
    }
}
