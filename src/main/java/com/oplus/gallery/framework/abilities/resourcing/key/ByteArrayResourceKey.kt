package com.oplus.gallery.framework.abilities.resourcing.key

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.annotation.GalleryFramework

/**
 * 用于图片的资源ID封装，根据媒体的相关信息和图片数据缓冲区得到标识
 *
 * @constructor 创建一个新的 ByteArrayResourceKey。
 * @property mediaItem 媒体项。
 * @property data 图片数据缓冲区。
 * @property offset 图片数据缓冲区的起始偏移量。
 * @property length 图片数据缓冲区的有效长度。
 */
@GalleryFramework
open class ByteArrayResourceKey(
    val mediaItem: MediaItem,
    val data: ByteArray?,
    val offset: Int,
    val length: Int
) : ResourceKey()
