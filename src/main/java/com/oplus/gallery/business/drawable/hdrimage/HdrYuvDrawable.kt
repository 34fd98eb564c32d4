package com.oplus.gallery.business.drawable.hdrimage

import android.graphics.Bitmap
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent
import com.oplus.gallery.standard_lib.codec.drawable.IHdrMetadataPack
import com.oplus.gallery.standard_lib.codec.yuv.decoder.YuvData
import com.oplus.gallery.standard_lib.codec.yuv.drawable.YuvDrawable

/**
 * 表示基于 YUV 数据格式的 HDR 图像内容 Drawable。
 *
 * @property grayImage HDR 图像的灰度表示。
 * @property metadata HDR 相关的元数据信息（如亮度、OOTF 等）。
 *
 * @see [YuvDrawable]
 */
class HdrYuvDrawable(
    yuvData: YuvData?,
    override val grayImage: Bitmap,
    override val metadata: IHdrMetadataPack
) : YuvDrawable(yuvData), IHdrImageContent
