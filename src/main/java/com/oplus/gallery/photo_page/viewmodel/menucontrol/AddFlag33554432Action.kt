/*
 * Adds 33554432 to the LongFlags passed in at construction, acting on the caller's instance rather
 * than on a local copy.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.foundation.util.datastructure.LongFlags

/**
 * 处理AddFlag33554432Action
 *
 * @property flags 标志位集合
 */
internal class AddFlag33554432Action(private val flags: LongFlags) : () -> Unit {
    /**
     * 为当前flags增加33554432标志位
     *
     */
    override fun invoke() {
        flags.addFlags(33554432L)
    }
}
