package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.timeline.viewmodel.DiffTimeReloadTask
import kotlin.jvm.internal.Ref

/**
 * 差异时间重载日志消息。
 * 记录 canAllMoveToInsert 为 true 时的待移除项数、待插入项数以及旧/新可见范围。
 *
 * @param removeCount 待移除项数的引用
 * @param insertCount 待插入项数的引用
 * @param task 差异时间重载任务
 * @param newVisibleRange 新的可见范围
 */
class DiffTimeReloadLogMessage(
    private val removeCount: Ref.IntRef,
    private val insertCount: Ref.IntRef,
    private val task: DiffTimeReloadTask,
    private val newVisibleRange: IntRange
) : () -> String? {
    /**
     * The element of each Ref is read at invoke time, not at construction. The logged counts are
     * whatever the holders contain when the message is built.
     */
    override fun invoke(): String? = "canAllMoveToInsert true, removeCount: ${removeCount.element}, " +
        "insertCount: ${insertCount.element} oldVisibleRange:${task.visibleRange} " +
        "newVisibleRange:${newVisibleRange}"
}
