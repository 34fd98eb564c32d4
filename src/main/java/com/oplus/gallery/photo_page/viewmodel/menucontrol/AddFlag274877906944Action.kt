/*
 * Adds 274877906944 to the LongFlags given at construction; that value is past the Int range, so
 * it needs the L suffix.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.foundation.util.datastructure.LongFlags

/**
 * 处理AddFlag274877906944Action
 *
 * @property flags 标志位集合
 */
internal class AddFlag274877906944Action(private val flags: LongFlags) : () -> Unit {
    /**
     * 为当前flags增加274877906944标志位
     *
     */
    override fun invoke() {
        flags.addFlags(274877906944L)
    }
}
