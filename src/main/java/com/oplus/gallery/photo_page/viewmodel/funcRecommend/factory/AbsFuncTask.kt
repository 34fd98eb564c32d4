/*
 * Runs a subclass's detection as a background task and folds the results back into the task's own
 * item list. onRun returns funcItems unchanged when no item is still UNDETECTED. Otherwise it
 * calls onDetect inside a trace, and onComplete merges the returned list into funcItems.
 */
package com.oplus.gallery.photo_page.viewmodel.funcRecommend.factory

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.task.PhotoBgTask
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncItem

/**
 * 功能类算法的抽象类
 *
 */
abstract class AbsFuncTask : PhotoBgTask<List<FuncItem>>() {
    override fun getPriority(): Int = 10

    /**
     * 在onRun函数全部算法执行，返回该实体类列表
     *
     * @return 功能类算法的任务集合
     */
    abstract val funcItems: List<FuncItem>

    /**
     * 在onRun函数中检测是否满足条件
     * @return 算法结果
     */
    abstract fun onDetect(): List<FuncItem>

    /**
     * 返回检测的算法结果是否全部完成
     *
     * @return 是否检测完成
     */
    fun isAllDetected(): Boolean {
        return funcItems.none { it.state == FuncItem.State.UNDETECTED }
    }

    /**
     * 更新子线程的计算结果到主线程的对象
     *
     * @param newItems 子线程的计算结果
     */
    fun updateItemState(newItems: List<FuncItem>) {
        // Each new item merges into the first existing item of the exact same runtime class. A new
        // item with no such match is dropped, and a subclass instance never matches its parent's
        // class.
        newItems.forEach { newItem ->
            funcItems.firstOrNull { item ->
                item.javaClass == newItem.javaClass
            }?.merge(newItem)
        }
    }

    override fun onComplete(result: List<FuncItem>?) {
        // A null result leaves funcItems untouched.
        result ?: return
        updateItemState(result)
    }

    final override fun onRun(): List<FuncItem> {
        return if (isAllDetected()) {
            funcItems
        } else {
            GTrace.trace("$tag.onDetect") {
                onDetect()
            }
        }
    }
}
