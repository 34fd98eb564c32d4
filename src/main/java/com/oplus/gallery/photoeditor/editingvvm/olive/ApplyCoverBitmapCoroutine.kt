/*
 * Captures the preview's current frame and hands it to the thumbnail seek bar as the selected
 * bitmap. It then clears the section's pending flag and stored selectBitmap, after the capture
 * because the capture reads selectBitmap.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

/**
 * 抓取当前封面帧并设置为选中帧的协程。
 *
 * @constructor 构造 [ApplyCoverBitmapCoroutine]。
 */
class ApplyCoverBitmapCoroutine(
    private val section: OliveSection,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // 从控制器抓帧
        val capturedBitmap = section.previewController.capture(
            section.glRootView,
            section.drawingOutBound,
            section.selectBitmap,
        )
        // A null capture keeps the seek bar's previous bitmap, but the pending state below is
        // still reset.
        if (capturedBitmap != null) {
            // 抓帧成功，设置到 bitmapSelector
            section.thumbnailSeekBar.currentSelectBitmap = capturedBitmap
        }
        // 结束需更新 SelectBitmap 的状态
        section.selectBitmapPending = false
        // 清除 pendingSelectBitmap
        section.selectBitmap = null
    }
}
