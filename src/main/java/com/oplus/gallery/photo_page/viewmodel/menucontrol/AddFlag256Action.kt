/*
 * Adds 256 to the LongFlags passed in at construction; the caller holds that same instance and
 * sees the change.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.foundation.util.datastructure.LongFlags

/**
 * 处理AddFlag256Action
 *
 * @property flags 标志位集合
 */
internal class AddFlag256Action(private val flags: LongFlags) : () -> Unit {
    /**
     * 为当前flags增加256标志位
     *
     */
    override fun invoke() {
        flags.addFlags(256L)
    }
}
