/*
 * Builds the log message for an aggregate query that found no data, with the cursor's row count,
 * only when invoked.
 */
package com.oplus.aiunit.vision

import android.database.Cursor

/**
 * 聚合查询无数据时的LOG打印内容
 */
class AggregateEmptyLog(val cursor: Cursor): Function0<String> {
    override fun invoke(): String {
        return "queryAggregate, cursor=" + (cursor.count) + ", no data"
    }
}
