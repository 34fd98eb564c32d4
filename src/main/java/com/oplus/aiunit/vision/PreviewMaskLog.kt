/*
 * Builds the preview-mask log line from three states of the contract: focus content rendering
 * readiness and two scrolling flags.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.thumblinesection.preview.PreviewMaskContract

/**
 * 滚动监听与预览画面加载状态日志
 */
class PreviewMaskLog(private val contract: PreviewMaskContract) : () -> String? {
    override fun invoke(): String? {
        // Each state is queried when invoke runs, not at construction.
        return newLogBuilder("[shouldDisappearPreviewMask]:isFocusContentRenderingReady: ")
            .append(contract.isFocusContentRenderingReady()).append(" , isPhotoPageScrolling: ")
            .append(contract.isPhotoPagerScrolling())
            .append(" , isThumbLineScrolling: ").append(contract.isThumbLineScrolling()).toString()
    }
}
