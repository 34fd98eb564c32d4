/*
 * Adds 262144 to the LongFlags given at construction; the change shows in the caller's instance,
 * since nothing is copied here.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.foundation.util.datastructure.LongFlags

/**
 * 处理AddFlag262144Action
 *
 * @property flags 标志位集合
 */
internal class AddFlag262144Action(private val flags: LongFlags) : () -> Unit {
    /**
     * 为当前flags增加262144标志位
     *
     */
    override fun invoke() {
        flags.addFlags(262144L)
    }
}
