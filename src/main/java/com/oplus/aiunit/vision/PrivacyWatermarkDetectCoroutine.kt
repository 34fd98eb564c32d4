/*
 * Records a tracking event for privacy-watermark detection on one media item. It takes the
 * watermark ability from the application context and opens a privacy-watermark ability from it. It
 * then reports the item's stored labels, joined by a localized separator, along with the card-case
 * result, and closes the ability.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.PhotoFuncViewModel
import kotlinx.coroutines.CoroutineScope

class PrivacyWatermarkDetectCoroutine(
    private val model: PhotoFuncViewModel,
    private val item: MediaItem,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If the context is not a GalleryApplication, or either ability is missing, nothing is
        // tracked.
        val watermarkAbility = (model.pageViewModel.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IWatermarkAbility::class.java)
        watermarkAbility?.newPrivacyWatermarkAbility()?.use {
            model.pageViewModel.track.trackPrivacyWatermarkDetectImageResult(
                SearchDBHelper.getLabelNameByPathFromDB(item.filePath)
                    ?.joinToString(model.pageViewModel.context.getString(R.string.base_join_symbol)),
                it.isInCardCase(item),
                true
            )
        }
    }
}
