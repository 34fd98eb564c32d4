package com.oplus.gallery.framework.abilities.transform.data

import android.net.Uri

/**
 * HDR视频转码数据
 * @property uri 视频标识
 * @property duration 视频时长
 * @property size 视频大小
 * @property dateTaken 视频拍摄时间
 *
 */
class HdrVideoTransformInfo(
    filePath: String,
    val uri: Uri,
    val duration: Long,
    val size: Long,
    val dateTaken: Long
) : BaseTransformInfo(filePath)
