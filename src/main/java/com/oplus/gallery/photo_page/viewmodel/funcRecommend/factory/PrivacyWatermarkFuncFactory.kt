/*
 * Decides whether the privacy-watermark function applies to a media item. getFromCache rejects
 * items by feature switch, image kind, raw path and DRM. It then asks the watermark ability for a
 * stored editable state, and it turns an undetected result into unsupported when the page was
 * opened from the camera. The detection task makes sure the card-case scene id set is loaded, then
 * has the same ability detect the state against those ids. Both paths share one ability instance,
 * which is created at construction and closed in release.
 */
package com.oplus.gallery.photo_page.viewmodel.funcRecommend.factory

import android.graphics.Bitmap
import android.os.SystemClock

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.cardcase.utils.CardCaseUtils
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils
import com.oplus.gallery.business_lib.model.data.label.LabelSearchEngine
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.IPrivacyWatermarkAbility
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.framework.abilities.watermark.file.PrivacyWatermarkEditableState
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncItem
import com.oplus.gallery.standard_lib.util.io.IOUtils

/**
 * Factory, create [FuncItem.PrivacyWatermark] for real-time(from cache) or asynchronous(from detect) call.
 * @see AbsFuncFactory
 */
class PrivacyWatermarkFuncFactory(
    private val pageViewModel: PhotoViewModel
) : AbsFuncFactory() {

    /**
     * Read once when the factory is constructed, so a later config change does not reach this
     * instance.
     */
    private val watermarkEnabled = ConfigAbilityWrapper.getBoolean(
        "feature_is_support_privacy_watermark")

    /**
     * Null when the context is not a GalleryApplication or the lookup yields null. Every state
     * query below then ends as UNSUPPORTED.
     */
    private val watermarkAbility: IPrivacyWatermarkAbility? = (pageViewModel.context.applicationContext as? GalleryApplication)
        ?.getAppAbility(IWatermarkAbility::class.java)?.newPrivacyWatermarkAbility()

    override fun getFromCache(mediaItem: MediaItem): List<FuncItem> {
        if (!watermarkEnabled || !ConditionHelper.isCommonImage(mediaItem)) {
            return listOf(FuncItem.PrivacyWatermark(FuncItem.State.UNSUPPORTED))
        }
        if (ImageTypeUtils.isRawFilePath(mediaItem.path)) {
            GLog.d(TAG, 3) { "getFromCache, raw image is not supported" }
            return listOf(FuncItem.PrivacyWatermark(FuncItem.State.UNSUPPORTED))
        }
        if (mediaItem.isDrm) {
            GLog.d(TAG, 3) { "getFromCache, drm image is not supported" }
            return listOf(FuncItem.PrivacyWatermark(FuncItem.State.UNSUPPORTED))
        }
        // Uses let rather than ?.let, so a null ability reaches the when as null and lands in the
        // else branch as UNSUPPORTED. Only UNKNOWN leaves the item open for detection.
        return watermarkAbility?.getPrivacyWatermarkEditableState(mediaItem).let {
            when (it) {
                PrivacyWatermarkEditableState.UNKNOWN -> FuncItem.PrivacyWatermark(FuncItem.State.UNDETECTED)
                PrivacyWatermarkEditableState.EDITABLE -> FuncItem.PrivacyWatermark(FuncItem.State.SUPPORTED)
                else -> FuncItem.PrivacyWatermark(FuncItem.State.UNSUPPORTED)
            }
        }.also {
            // When the input features name camera as the chain source, an UNDETECTED result is
            // rewritten to UNSUPPORTED in place. A null features value leaves the state unchanged.
            if (it.state == FuncItem.State.UNDETECTED && pageViewModel.inputArguments.features.value?.chainFrom ==
                "camera") {
                it.state = FuncItem.State.UNSUPPORTED
                GLog.d(TAG, 3) { "getFromCache. Skip privacy watermark detect while from camera. id=${mediaItem.mediaId}" }
            }
        }.let { listOf(it) }
    }

    override fun onCreateFuncTask(mediaItem: MediaItem, bitmap: Bitmap): AbsFuncTask {
        return PrivacyWatermarkFuncTask(mediaItem)
    }

    override fun release() {
        IOUtils.closeQuietly(watermarkAbility)
    }

    /**
     * This task is used to detect the [FuncItem.PrivacyWatermark] function of [mediaItem].
     */
    inner class PrivacyWatermarkFuncTask(private val mediaItem: MediaItem) : AbsFuncTask() {
        override val tag: String = "PrivacyWatermarkTask"

        override val funcItems: List<FuncItem> = listOf(FuncItem.PrivacyWatermark(FuncItem.State.UNDETECTED))

        override fun onDetect(): List<FuncItem> {
            val startDetectTime = SystemClock.elapsedRealtime()
            // An empty scene id set is taken to mean the dictionary is not loaded yet, so the code
            // loads it once and reads the set again. If the set is still empty after loading,
            // detection goes ahead with the empty set.
            var allCardCaseSceneIdSet = CardCaseUtils.allCardCaseSceneIdSet
            if (allCardCaseSceneIdSet.isEmpty()) {
                LabelSearchEngine.getInstance().loadDictionary(pageViewModel.context, false)
                allCardCaseSceneIdSet = CardCaseUtils.allCardCaseSceneIdSet
            }
            val watermarkEditableState = watermarkAbility?.detectPrivacyWatermarkEditableState(mediaItem, allCardCaseSceneIdSet)
            // Unlike getFromCache, an UNKNOWN detection result counts as UNSUPPORTED here, because
            // only EDITABLE maps to SUPPORTED.
            val privacyWatermark = watermarkEditableState?.let {
                when (it) {
                    PrivacyWatermarkEditableState.EDITABLE -> FuncItem.PrivacyWatermark(FuncItem.State.SUPPORTED)
                    else -> FuncItem.PrivacyWatermark(FuncItem.State.UNSUPPORTED)
                }
            } ?: FuncItem.PrivacyWatermark(FuncItem.State.UNSUPPORTED)
            GLog.d(tag, 3) {
                "onDetect cost:${SystemClock.elapsedRealtime() - startDetectTime}"
            }
            return listOf(privacyWatermark)
        }
    }

    companion object {
        private const val TAG = "PrivacyWatermarkFuncFactory"
    }
}
