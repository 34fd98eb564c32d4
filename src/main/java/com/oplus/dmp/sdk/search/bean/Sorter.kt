package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

/**
 * 排序方式
 */
@Keep
sealed class Sorter {
    companion object {
        /**
         * 未使用的排序字段占位符
         */
        const val UNUSED_FIELD: String = "__unused_field__"
    }

    /**
     * 排序方式的名称
     */
    val name: String = this.javaClass.simpleName

    /** Field the results are sorted by. */
    abstract val field: String

    /** Direction of the sort. */
    abstract val order: SortOrder
}
