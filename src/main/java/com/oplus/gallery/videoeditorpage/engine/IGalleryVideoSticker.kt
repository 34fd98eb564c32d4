package com.oplus.gallery.videoeditorpage.engine

import com.oplus.gallery.framework.abilities.videoedit.data.StickerInfo

/**
 * The sticker laid over a video.
 */
interface IGalleryVideoSticker {
    fun applyVideoSticker(stickerInfo: StickerInfo)

    /**
     * Moves the sticker to start at timeStamp.
     */
    fun reAlignVideoSticker(timeStamp: Long)

    fun removeVideoSticker()
}
