package com.oplus.aiunit.vision

/**
 * HDR 缩略图错误消息。
 * 创建 HDR 缩略图可绘制对象时资源键为空的日志描述。
 */
object HdrThumbnailErrorMessage : () -> String? {
    /**
     * A single shared instance with constant text. The override narrows the result to non-null
     * String.
     */
    override fun invoke(): String = "[createHdrThumbnailDrawable] createResourceKey is null."
}
