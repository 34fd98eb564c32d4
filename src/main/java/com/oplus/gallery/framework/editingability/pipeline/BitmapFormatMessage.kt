/*
 * Builds a log message, as a no-argument function evaluated only when called, saying the wrapped
 * frame's bitmap config is unsupported and only ARGB_8888 and ALPHA_8 are accepted.
 */
package com.oplus.gallery.framework.editingability.pipeline

/**
 * Bitmap格式不受支持时的日志信息
 */
class BitmapFormatMessage(private val cpuFrame: CpuFrame) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[getBitmapColorFormat], bitmap.config = ${cpuFrame.bitmap.config.name}, ")
            .append("Currently returns None, ")
            .append("Currently, the pipeline only supports ARGB_8888 and ALPHA_8 format")
            .toString()
    }
}
