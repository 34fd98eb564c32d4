/*
 * Adds 134217728 to the LongFlags instance passed in at construction, so the caller that holds
 * that instance sees the change.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.foundation.util.datastructure.LongFlags

/**
 * 处理AddFlag134217728Action
 *
 * @property flags 标志位集合
 */
internal class AddFlag134217728Action(private val flags: LongFlags) : () -> Unit {
    /**
     * 为当前flags增加134217728标志位
     *
     */
    override fun invoke() {
        // Each invoke passes this one value to addFlags.
        flags.addFlags(134217728L)
    }
}
