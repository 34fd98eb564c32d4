/*
 * Adds the 8388608 flag, then asks the view model about showGif for the current item, handing it a
 * GifFlagAction bound to the same flags.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.datastructure.LongFlags

/**
 * 处理ShowGifSupportAction
 *
 * @property flags 标志位集合
 * @property viewModel viewModel
 * @property item 当前媒体项
 */
internal class ShowGifSupportAction(
    private val flags: LongFlags,
    private val viewModel: PhotoMenuControlViewModel,
    private val item: MediaItem,
) : () -> Unit {
    /**
     * 添加showGif标志位，并通知viewModel处理showGif功能
     *
     */
    override fun invoke() {
        // This flag is always added, before the view model call and whatever it decides.
        flags.addFlags(8388608L)
        // Any flag added through the GifFlagAction lands in this same LongFlags instance.
        viewModel.shouldSupportShowGifOperation(item, GifFlagAction(flags))
    }
}
