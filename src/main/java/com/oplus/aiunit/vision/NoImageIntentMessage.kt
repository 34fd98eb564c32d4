package com.oplus.aiunit.vision

import android.content.Intent

/**
 * 未检测到可编辑的图片文件时的日志
 */
internal fun collectDataSource(intent: Intent): () -> String = {
    "[collectDataSource]  No image file detected for edit, intent is $intent "
}
