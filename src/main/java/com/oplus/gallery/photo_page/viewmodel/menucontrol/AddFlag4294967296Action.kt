/*
 * Adds 4294967296 to the LongFlags given at construction; that value is past the Int range, so it
 * needs the L suffix.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.foundation.util.datastructure.LongFlags

/**
 * 处理AddFlag4294967296Action
 *
 * @property flags 标志位集合
 */
internal class AddFlag4294967296Action(private val flags: LongFlags) : () -> Unit {
    /**
     * 为当前flags增加4294967296标志位
     *
     */
    override fun invoke() {
        flags.addFlags(4294967296L)
    }
}
