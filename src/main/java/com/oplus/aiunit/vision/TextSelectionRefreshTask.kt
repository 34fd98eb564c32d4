/*
 * Runs in two stages on the view's message queue: kind 0 redraws the magnifier and then schedules
 * a kind 1 task on the same view.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.widget.SuperTextSelectionLayout

/**
 * [SuperTextSelectionLayout] 的刷新任务：0 刷新放大镜，其它显示文本选择手柄
 */
class TextSelectionRefreshTask(private val view: SuperTextSelectionLayout, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                view.magnifierView.invalidate()
                // 随后通过消息队列显示文本选择手柄
                view.post(TextSelectionRefreshTask(view, 1))
            }
            else -> {
                // Handles and the text tool appear only after the finger is lifted, while text is
                // selected and the handles are not already showing, so repeated posts do not show
                // them twice.
                if (view.actionUpCalled && !view.superTextView.isTextHandlerShowing() && view.isSelectedText) {
                    view.superTextView.showOrUpdateTextHandler(true)
                    view.showTextToolIfNecessary()
                }
            }
        }
    }
}
