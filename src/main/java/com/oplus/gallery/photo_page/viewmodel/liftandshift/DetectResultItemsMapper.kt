package com.oplus.gallery.photo_page.viewmodel.liftandshift

import com.oplus.gallery.foundation.liftandshift.data.LnSDetectResult
import com.oplus.gallery.foundation.liftandshift.data.LnSResultItem

/**
 * Maps a content detection result to its result items. When the detection gave no items, the
 * items of the launch parameters are taken instead (through [fallbackExtractor], which logs the
 * reason).
 *
 * @param fallbackExtractor reads the launch parameters' result items, given the reason it is asked.
 */
internal class DetectResultItemsMapper(
    private val fallbackExtractor: (String) -> List<LnSResultItem>?
) : (LnSDetectResult?) -> List<LnSResultItem>? {

    override fun invoke(detectResult: LnSDetectResult?): List<LnSResultItem>? {
        return detectResult?.lnSDetectResultData?.lnSResultData ?: fallbackExtractor.invoke("detectLnsResult")
    }
}
