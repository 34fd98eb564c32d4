/*
 * Returns the same constant log message each time it is invoked as a Function0.
 */
package com.oplus.aiunit.vision

/**
 * 相机照片加载完成通知时 focusItemViewData 为空的日志信息。
 */
object FocusItemNullLogMessage : Function0<String?> {
    override fun invoke(): String? {
        return "[notifyCameraPhotoLoadingCompletedIfNeed] focusItemViewData = null. return"
    }
}
