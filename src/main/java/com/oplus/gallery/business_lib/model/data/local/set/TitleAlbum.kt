/*
 * A virtual album named from a string resource. It returns no items for any page, whatever its
 * entry would match.
 */
package com.oplus.gallery.business_lib.model.data.local.set

import android.content.Context
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.datatmp.R

/**
 * 相册列表中"更多相册"的标题项：只占一个位置，不含条目。
 */
class TitleAlbum(path: Path, context: Context) : LocalAlbum(path, context) {

    override fun getTag(): String = TAG

    override fun getName(): String = mApplication.resources.getString(R.string.model_title_more_album)

    override fun isVirtualAlbum(): Boolean = true

    /**
     * Never queries the database, so the title entry shows no content whatever the start index or
     * count.
     */
    override fun getSubMediaItem(startIndex: Int, count: Int): List<MediaItem> = emptyList()

    private companion object {
        const val TAG = "TitleAlbum"
    }
}
