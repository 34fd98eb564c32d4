package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

class MediaItemPathMatcher(private val itemPath: String) : (MediaItem) -> Boolean {
    /**
     * 检查 MediaItem 的路径是否匹配
     *
     * @param mediaItem MediaItem 对象
     * @return 路径是否匹配
     */
    override fun invoke(mediaItem: MediaItem): Boolean {
        // Compares the path's string form, so separate path instances with equal text still match.
        return mediaItem.path.toString() == itemPath
    }
}
