/*
 * Carries one group's best-face result: its rect in the original image, the chosen face bitmap and
 * an error code.
 */
package com.oplus.aiuint.open.bestface.plugin

import android.graphics.Bitmap
import android.graphics.Rect

data class GroupPhotoBestFace(

    /**
     * 操作id,对应输入ID
     */
    val groupId: Int,
    /**
     * 原始图中的人脸rect
     */
    val rect: Rect?,
    /**
     * 最佳人脸
     */
    val dstImg: Bitmap?,

    /**
     * 错误码
     */
    val error: Int
)
