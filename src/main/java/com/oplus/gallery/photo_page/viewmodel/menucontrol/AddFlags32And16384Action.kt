/*
 * Marks both 32 and 16384 in the not-supported LongFlags given at construction, passing both
 * values to one addFlags call on each invoke.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.foundation.util.datastructure.LongFlags

/**
 * 处理AddFlags32And16384Action
 *
 * @property notSupportFlags 不支持的标志位集合
 */
internal class AddFlags32And16384Action(private val notSupportFlags: LongFlags) : () -> Unit {
    /**
     * 为当前notSupportFlags增加32和16384标志位
     *
     */
    override fun invoke() {
        notSupportFlags.addFlags(32L, 16384L)
    }
}
