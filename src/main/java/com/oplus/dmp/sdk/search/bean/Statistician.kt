/*
 * Base type for statisticians: name gives the concrete subclass's simple name, and param carries
 * one optional argument.
 */
package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

/**
 * 统计器
 */
@Keep
sealed class Statistician(private var useBeforeFilter: Boolean) {

    /**
     * Defaults useBeforeFilter to false.
     */
    constructor() : this(false)

    /**
     * 统计器的名字
     */
    val name: String = this::class.java.simpleName

    /**
     * 最多传递一个参数。
     * 如果不需要这个参数，则保持为 "__unused_param__"。
     */
    open var param: String = "__unused_param__"
}
