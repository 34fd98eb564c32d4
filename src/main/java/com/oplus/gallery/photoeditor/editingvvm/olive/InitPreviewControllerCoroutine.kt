/*
 * Exposes the preview controller's init as a suspend lambda that returns its Boolean result
 * unchanged.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

/**
 * 用于初始化 [OliveSection.previewController] 的协程。
 *
 * @constructor 构造 [InitPreviewControllerCoroutine]。
 */
class InitPreviewControllerCoroutine(
    private val section: OliveSection,
) : suspend () -> Boolean {
    override suspend fun invoke() = section.previewController.init()
}
