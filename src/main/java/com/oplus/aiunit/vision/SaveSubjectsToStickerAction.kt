package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnsFrameExtractor

/**
 * 保存当前选中的主体
 */
internal fun PhotoLnSSection.saveSubjectsToSticker(): (LnsFrameExtractor) -> Unit = { extractor ->
    viewModel.lnS.notifySaveSelectedSubjectsToSticker(extractor, liftAndShiftEffect.allSelectedSubIndexes)
}
