package com.oplus.gallery.basebiz.uikit

import android.os.Bundle
import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.standard_lib.bean.ViewData

/**
 * 相册列表中一个相册的显示数据：标题、数量、封面任务和相册支持的能力。
 */
open class AlbumViewData(
    id: String,
    position: Int,
    modelType: String,
    var isMediaAlbum: Boolean,
    var version: Long,
    var totalCount: Int = 0,
    var title: String? = null,
    var subTitle: String? = null,
    var description: String? = null,
    var thumbnail: BaseThumbnailTask? = null,
    var specifiedCount: Bundle? = null,
    var supportedAbilities: Bundle? = null,
    var albumId: Int = 0,
    var noteName: String? = null
) : ViewData(id, position, modelType) {

    /**
     * 同一相册且版本相同，则显示的内容相同
     */
    override fun isContentEquals(data: ViewData?): Boolean =
        super.isContentEquals(data) && (data as? AlbumViewData)?.version == version

    override fun isThumbnailSame(data: ViewData?): Boolean =
        (data as? AlbumViewData)?.thumbnail === thumbnail

    override fun needUpdateUI(data: ViewData?): Boolean {
        val other = data as? AlbumViewData ?: return true
        return (other.title != title) || (other.subTitle != subTitle) || (other.totalCount != totalCount) ||
            (other.noteName != noteName) || !isContentEquals(other)
    }

    override fun toString(): String =
        "AlbumViewData(id=$id, position=$position, modelType=$modelType, title=$title, totalCount=$totalCount)"
}
