package com.oplus.gallery.foundation.archv2.section

import androidx.lifecycle.Lifecycle

/**
 * [Section] 支持回收机制的实现。
 */
interface Recyclable {

    /**
     * [Section] 是否已被 *回收*。
     */
    var isRecycled: Boolean

    /**
     * [Section] *回收* 自身生命周期。
     */
    fun recycle()

    /**
     * [Section] 的生命周期。
     */
    val lifecycle: Lifecycle
}
