package com.oplus.gallery.business.drawable.hdrimage

import android.graphics.Bitmap
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent
import com.oplus.gallery.standard_lib.codec.drawable.IHdrMetadataPack
import com.oplus.gallery.standard_lib.graphics.drawable.ThumbnailDrawable

/**
 * 表示高动态范围（HDR）缩略图的 Drawable 实现类。
 *
 * 该类继承自 [ThumbnailDrawable]，并实现了 [IHdrImageContent] 接口，
 * 能够提供 HDR 图像的灰度图像和 HDR 元数据信息。
 *
 * @property grayImage HDR 图像的灰度表示。
 * @property metadata HDR 相关的元数据信息（如亮度、OOTF 等）。
 *
 * @param bitmap 用于显示的缩略图位图。
 * @param size 缩略图的尺寸，默认为 0。
 */
class HdrThumbnailDrawable(
    bitmap: Bitmap,
    size: Int = 0,
    override val grayImage: Bitmap,
    override val metadata: IHdrMetadataPack
) : ThumbnailDrawable(bitmap, size), IHdrImageContent
