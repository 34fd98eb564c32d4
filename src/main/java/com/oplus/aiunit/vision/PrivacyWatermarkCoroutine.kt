/*
 * Records a privacy-watermark click for a media item. The tracking call gets the item's stored
 * label names and whether the watermark ability reports the item as in a card case. use closes the
 * ability after tracking.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuEditActionRule

class PrivacyWatermarkCoroutine(
    private val rule: PhotoMenuEditActionRule,
    private val mediaItem: MediaItem,
) {
    suspend operator fun invoke() {
        val app = rule.activity.applicationContext as? GalleryApplication
        // A null anywhere in this chain, such as a non-GalleryApplication context, skips tracking
        // entirely.
        app?.getAppAbility(IWatermarkAbility::class.java)?.newPrivacyWatermarkAbility()?.use { ability ->
            val infoList =
                SearchDBHelper.getLabelNameByPathFromDB(mediaItem.filePath)?.let {
                    // Labels are joined with the localized join symbol, and a null lookup passes
                    // null to tracking.
                    it.joinToString(rule.activity.getString(R.string.base_join_symbol))
                }
            rule.viewModel.track.trackPrivacyWatermarkClick(
                infoList,
                ability.isInCardCase(
                    mediaItem
                )
            )
        }
    }
}
