package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.aiunitdownload.AIUnitFeatureConfigHelper
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel

/**
 * Runs on the calling thread; no dispatcher is chosen here.
 */
fun writeGroupConfigCoroutine(viewModel: PhotoMenuControlViewModel) {
    AIUnitFeatureConfigHelper.writeAIGroupPhotoDownloadConfig(viewModel.pageViewModel.context)
}
