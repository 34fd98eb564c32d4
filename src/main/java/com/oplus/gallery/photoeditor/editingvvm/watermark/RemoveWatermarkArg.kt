package com.oplus.gallery.photoeditor.editingvvm.watermark

/**
 * 用于保存去除水印的回调任务
 */
data class RemoveWatermarkArg(val strategyID: Int, val onFinish: () -> Unit)
