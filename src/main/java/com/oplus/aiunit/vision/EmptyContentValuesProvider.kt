/*
 * Callers may change the result, because each call builds its own ArrayList and nothing is shared.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues

/**
 * 对任意 key 都返回新的空列表
 */
object EmptyContentValuesProvider : (String) -> List<ContentValues> {
    override fun invoke(value: String): List<ContentValues> {
        return ArrayList()
    }
}
