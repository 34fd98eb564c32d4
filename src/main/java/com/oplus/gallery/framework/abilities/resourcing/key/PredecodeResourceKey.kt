package com.oplus.gallery.framework.abilities.resourcing.key

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.framework.annotation.GalleryFramework

/**
 * 资源ID的封装，根据媒体的相关信息得到标识。
 *
 * @constructor 创建一个新的 PredecodeResourceKey。
 * @property uri 图片uri。
 * @property filePath 图片文件路径，可空。
 * @property dateModifiedInSec 修改的时间戳，默认0秒。
 * @property targetSize 需要解码的目标尺寸，默认0。
 * @property codecType 解码器类型，默认null。
 * @property pathLazy 基于URI查找Path的延迟初始化对象，如果未找到则根据媒体类型构造新的路径。
 * @property path 媒体对应的 Path。
 */
@GalleryFramework
class PredecodeResourceKey(
    val uri: Uri,
    val filePath: String?,
    val dateModifiedInSec: Long = 0L,
    val targetSize: Int = 0,
    val codecType: String? = null
) : ResourceKey() {
    /**
     * This is resolved on the first read of path, not at construction. If DataManager knows no
     * path for the uri, one is built from the uri's trailing id: a video path under the external
     * video prefix, otherwise an image path. parseId throws when the last segment is not a number.
     */
    private val pathLazy: Lazy<Path> = lazy {
        DataManager.findPathByUri(uri, null) ?: if (uri.matchPrefix(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
            LocalVideo.ITEM_PATH.getChild(ContentUris.parseId(uri))!!
        } else {
            LocalImage.ITEM_PATH.getChild(ContentUris.parseId(uri))!!
        }
    }

    val path by pathLazy
}
