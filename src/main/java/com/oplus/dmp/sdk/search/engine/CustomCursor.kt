/*
 * Wraps a Cursor, forwarding every Cursor call to it, and adds readers for the optional hitTerms
 * and score columns.
 */
package com.oplus.dmp.sdk.search.engine

import android.database.Cursor
import com.oplus.dmp.sdk.common.utils.CursorUtils

/**
 * 自定义Cursor，在普通Cursor基础上增加了HitTermIds、score等信息
 */
class CustomCursor(private val delegated: Cursor) : Cursor by delegated {

    /**
     * Indexes are looked up once; -1 means the column is absent, giving an empty array or 0.0.
     */
    private val hitTermFieldIndex = delegated.getColumnIndex("hitTerms")
    private val scoreFieldIndex = delegated.getColumnIndex("score")

    fun getHitTermIds(): IntArray {
        return if (hitTermFieldIndex == -1) {
            IntArray(0)
        } else {
            CursorUtils.getHitTerms(delegated, hitTermFieldIndex)
        }
    }

    fun getScore(): Double {
        return if (scoreFieldIndex == -1) {
            0.0
        } else {
            delegated.getDouble(scoreFieldIndex)
        }
    }

    /**
     * Any nonzero long is true.
     */
    fun getBoolean(index: Int) = delegated.getLong(index) != 0L

}
