/*
 * Wraps a suspend call that applies the captured title-bar operable flag to the image quality
 * enhance view model.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceVM

class TitleBarUpdateCoroutine(
    private val viewModel: ImageQualityEnhanceVM,
    private val titleBarOperable: Boolean
) {
    /**
     * 更新标题栏的可操作状态
     */
    suspend operator fun invoke() {
        viewModel.updateTitleBarEnableStateInner(titleBarOperable)
    }
}
