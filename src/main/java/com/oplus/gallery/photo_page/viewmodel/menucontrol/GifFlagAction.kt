/*
 * Adds 17592186044416 to the given LongFlags; ShowGifSupportAction hands an instance bound to its
 * own flags to the view model.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.foundation.util.datastructure.LongFlags

/**
 * 处理GifFlagAction
 *
 * @property flags 标志位集合
 */
internal class GifFlagAction(private val flags: LongFlags) : () -> Unit {
    /**
     * 为当前flags增加17592186044416标志位
     *
     */
    override fun invoke() {
        flags.addFlags(17592186044416L)
    }
}
