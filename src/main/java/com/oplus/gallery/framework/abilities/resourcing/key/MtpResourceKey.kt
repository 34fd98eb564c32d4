package com.oplus.gallery.framework.abilities.resourcing.key

import com.oplus.gallery.business_lib.model.data.base.item.MtpItem
import com.oplus.gallery.framework.annotation.GalleryFramework

/**
 * MTP设备资源ID封装
 *
 * @constructor 创建一个新的 MtpResourceKey。
 * @property mtpItem MTP对象。
 */
@GalleryFramework
class MtpResourceKey(val mtpItem: MtpItem) : ResourceKey()
