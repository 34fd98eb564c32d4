/*
 * Suspend extension that refreshes the matrix first and then handles the two deferred flags,
 * clearing each flag once it has been handled.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.supertext.recognize.EditorSuperTextState

/**
 * 更新矩阵，并处理等待中的高亮请求
 */
suspend fun EditorSuperTextState.EditorSuperTextUpdateCoroutine() {
    updateMatrix()
    if (pendingHighlight) {
        business.highlight(true)
        onOcrFinished()
        pendingHighlight = false
    }
    if (inAdjustState) {
        highlightIfPrepared()
        inAdjustState = false
    }
}
