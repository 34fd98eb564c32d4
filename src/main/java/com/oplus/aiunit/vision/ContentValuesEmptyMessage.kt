/*
 * Singleton function object that returns one constant, non-null log line on every call.
 */
package com.oplus.aiunit.vision

/**
 * 作用效果：更新本地回收数据时，内容值列表为空的日志内容
 */
object ContentValuesEmptyMessage : () -> String? {
    override fun invoke(): String? {
        return "updateLocalRecycleData contentValuesRecycleList.isNullOrEmpty"
    }
}
