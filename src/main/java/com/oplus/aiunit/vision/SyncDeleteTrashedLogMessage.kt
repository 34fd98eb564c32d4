/*
 * Builds a log line from a fixed prefix and the trashed list's size, only when invoked.
 */
package com.oplus.aiunit.vision

/**
 * 作用效果：同步删除到 Google 时，删除已回收项成功的日志内容（含数量）
 */
class SyncDeleteTrashedLogMessage(private val trashedList: List<String>) : () -> String? {
    override fun invoke(): String? {
        return newLogBuilder("syncDeleteToGoogle, delete trashed success, count:")
            .let {
                // Passes the list and the prefixed builder to sizeToString and returns its result.
                sizeToString(
                    trashedList, it
                )
            }
    }
}
