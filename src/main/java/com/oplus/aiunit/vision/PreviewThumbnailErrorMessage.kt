/*
 * Supplies a fixed log message for the case where loadPreviewThumbnail cannot create a resource
 * key.
 */
package com.oplus.aiunit.vision

/**
 * 预览缩略图加载错误消息。
 * 创建预览缩略图资源键失败时的日志描述。
 */
object PreviewThumbnailErrorMessage : () -> String? {
    override fun invoke(): String = "[loadPreviewThumbnail] createResourceKey fail!"
}
