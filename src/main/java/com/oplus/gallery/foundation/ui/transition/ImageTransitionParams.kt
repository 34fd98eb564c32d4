package com.oplus.gallery.foundation.ui.transition

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * @param destBitmap 目标位图，即目标缩略图或者原图原始分辨率的位图。
 * @param srcBitmap 动画源位图，转场过程中与destBitmap交叉淡入淡出，可为null。
 * @param destContainerRect 目标图所在的容器尺寸。
 * @param srcDisplayRect 源图起始显示位置信息。
 * @param destImageWidth 目标图片的宽。
 * @param destImageHeight 目标图片的高。
 * @param duration 单程动画时长。
 */
data class ImageTransitionParams(
    val destBitmap: Bitmap,
    val srcBitmap: Bitmap? = null,
    val destContainerRect: Rect,
    val srcDisplayRect: Rect,
    val destImageWidth: Int = destBitmap.width,
    val destImageHeight: Int = destBitmap.height,
    val duration: Long = 420,
)
