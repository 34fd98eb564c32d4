/*
 * Supplies a fixed log text as a message provider for GLog.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

// 加载失败时的日志文案
object LoadFailedLogMessage : () -> String? {
    override fun invoke() = "<groupPhotoStatusCallback> onLoadFailed."
}
