/*
 * Adds 4294967296 to the not-supported LongFlags given at construction; that value is past the Int
 * range, so it is written as a Long literal.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.foundation.util.datastructure.LongFlags

/**
 * 处理AddNotSupportFlag4294967296Action
 *
 * @property notSupportFlags 不支持的标志位集合
 */
internal class AddNotSupportFlag4294967296Action(private val notSupportFlags: LongFlags) : () -> Unit {
    /**
     * 为当前的notSupportFlags增加4294967296标志位
     *
     */
    override fun invoke() {
        notSupportFlags.addFlags(4294967296L)
    }
}
