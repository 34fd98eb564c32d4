/*
 * Adds 34359738368 to the LongFlags given at construction; that value is past the Int range, so it
 * needs the L suffix.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.foundation.util.datastructure.LongFlags

/**
 * 处理AddFlag34359738368Action
 *
 * @property flags 标志位集合
 */
internal class AddFlag34359738368Action(private val flags: LongFlags) : () -> Unit {
    /**
     * 为当前flags增加34359738368标志位
     *
     */
    override fun invoke() {
        flags.addFlags(34359738368L)
    }
}
