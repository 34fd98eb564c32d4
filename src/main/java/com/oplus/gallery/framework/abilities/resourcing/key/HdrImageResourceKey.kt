package com.oplus.gallery.framework.abilities.resourcing.key

import android.net.Uri
import com.oplus.gallery.framework.annotation.GalleryFramework

/**
 * 用于HDR图片的资源ID封装，根据媒体的相关信息得到标识。
 *
 * @constructor 创建一个新的 HdrImageResourceKey。
 * @property filePath 图片的文件路径。
 * @property contentUri 图片的Content Uri。
 * @property tagFlags 存储图片中LHDR和UHDR的信息标识。
 */
@GalleryFramework
class HdrImageResourceKey(
    val filePath: String,
    val contentUri: Uri,
    val tagFlags: Int
) : ResourceKey()
