/*
 * Decides which of four flaw-repair recommendations (passerby removal, deblur, de-reflection,
 * image quality enhance) apply to a photo, and runs detection for them. getFromCache answers
 * quickly from the AIUnit package state, the image type and size, feature switches, and two-bit
 * states stored in the item's extension tag flags. onCreateFuncTask builds a FlawFuncTask whose
 * onDetect rotates the bitmap, gathers scene ids and calls the flaw-detect ability. The task
 * fetches that ability lazily, getFromCache refreshes its config and release closes it. A page
 * lifecycle observer clears the config-requested flag on ON_START, so the switches are read again
 * on the next getFromCache.
 */
package com.oplus.gallery.photo_page.viewmodel.funcRecommend.factory

import android.graphics.Bitmap

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.oplus.aiunit.vision.UpdateConfigMessage
import com.oplus.aiunit.vision.TextFormatter
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toLocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.runOnUiThreadImmediate
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.scan.flaw.FlawDetectFlag
import com.oplus.gallery.framework.abilities.scan.flaw.FlawDetectType
import com.oplus.gallery.framework.abilities.scan.flaw.IFlawDetectAbility
import com.oplus.gallery.framework.abilities.scan.flaw.DetectItem
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncItem
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncItem.DeBluring
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncItem.DeReflectiveLight
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncItem.ImageQualityEnhance
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncItem.PasserbyEliminate
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncItem.State
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker.IntelliFuncTrackDataHelper
import com.oplus.gallery.standard_lib.app.AppScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 修复缺陷功能项工厂.
 */
class FlawFuncFactory(private val pageViewModel: PhotoViewModel) : AbsFuncFactory() {

    /**
     * Stays null until the first onDetect fetches it, so the updateConfig call in getFromCache and
     * the close in release do nothing before a detection has run.
     */
    private var flawDetectAbility: IFlawDetectAbility? = null
    /**
     * These four feature switches are read from IConfigAbility inside getFromCache and stay false
     * until that first read.
     */
    private var isPasserbySupported = false
    private var isDeblurSupported = false
    private var isDereflectionSupported = false
    private var isImageQualityEnhanceSupported = false

    /**
     * Limits the config refresh to one run per ON_START; lifecycleEventObserver resets it.
     */
    private var isConfigRequested: Boolean = false

    /**
     * Returns the items in the order passerby, deblur, de-reflection, enhance, each with a state
     * decided without running detection.
     */
    override fun getFromCache(mediaItem: MediaItem): List<FuncItem> {
        // Without the AIUnit package enabled, none of the four can be offered, so all are
        // UNSUPPORTED before any config is touched.
        if (!PackageInfoUtils.isPackageEnabled(pageViewModel.context, AppBrandConstants.Package.PACKAGE_NAME_AIUNIT)) {
            GLog.e(TAG, 3, "getFromCache, aiunit is disabled")
            return listOf(
                PasserbyEliminate(State.UNSUPPORTED),
                DeBluring(State.UNSUPPORTED),
                DeReflectiveLight(State.UNSUPPORTED),
                ImageQualityEnhance(State.UNSUPPORTED)
            )
        }
        // Both sides must lie within 256..10800 inclusive; for example 200x4000 fails and
        // 256x10800 passes. When no local item exists, the size check is skipped and the image
        // counts as supported.
        var isSupport = ConditionHelper.isCommonImage(mediaItem)
        if (isSupport) {
            val localMediaItem = mediaItem.toLocalMediaItem()
            val isSizeInvalid = if (localMediaItem == null) {
                GLog.e(TAG, 3, "isSizeInvalid toLocalMediaItem is null, $mediaItem")
                false
            } else {
                localMediaItem.run { width < 256 || height < 256 || width > 10800 || height > 10800 }
            }
            if (isSizeInvalid) GLog.d(TAG, 3, "isSupport size not supported")
            isSupport = !isSizeInvalid
        }
        if (!isSupport) {
            GLog.e(TAG, 3, "getFromCache, mediaItem:$mediaItem not support")
            return listOf(
                PasserbyEliminate(State.UNSUPPORTED),
                DeBluring(State.UNSUPPORTED),
                DeReflectiveLight(State.UNSUPPORTED),
                ImageQualityEnhance(State.UNSUPPORTED)
            )
        }

        // The first call after creation or after ON_START pushes the listed keys to the settings
        // ability, refreshes the detector config and re-reads the feature switches; later calls
        // reuse the cached booleans.
        if (!isConfigRequested && !isConfigRequested) {
            isConfigRequested = true
            GLog.d(TAG, 3, UpdateConfigMessage)
            (pageViewModel.context.applicationContext as? GalleryApplication)
                ?.getAppAbility(ISettingsAbility::class.java)
                ?.use {
                    it.updateBlockingConfig(
                        pageViewModel.context,
                        "is_need_download_image_quality_enhance",
                        "is_need_update_image_quality_enhance",
                        "passerby_eliminate_detect_state",
                        "ai_repair_de_reflection_detect_state",
                        "ai_repair_de_blur_detect_state",
                        "ai_eliminate_detect_state",
                        "flaw_recognize_detect_state",
                        "ai_eliminate_inpainting_state"
                    )
                }
            // This only reaches a detector that an earlier onDetect created.
            flawDetectAbility?.updateConfig()
            (pageViewModel.context.applicationContext as? GalleryApplication)
                ?.getAppAbility(IConfigAbility::class.java)
                ?.use { config ->
                    isPasserbySupported = config.getBooleanConfig("feature_is_support_passerby_recommend", false) ?: false
                    // A null result from getBooleanConfig falls back to false.
                    isDeblurSupported = config.getBooleanConfig("feature_is_support_deblur_recommend", false) ?: false
                    isDereflectionSupported = config.getBooleanConfig("feature_is_support_dereflection_recommend", false) ?: false
                    isImageQualityEnhanceSupported =
                        config.getBooleanConfig("feature_is_support_image_quality_enhance_recommend", false) ?: false
                }
        }

        // Global switch: when it is off, items whose tag bits say undetected become UNSUPPORTED
        // instead of UNDETECTED.
        val isConfigSupportEdit = ConfigAbilityWrapper.getBoolean("intelligent_editing_recommendation", false)
        // Each item reads its bits at its own offset: passerby 36, deblur 32, de-reflection 34,
        // enhance 38. Enhance also needs a positive mediaId; otherwise it is UNSUPPORTED whatever
        // the config says.
        return listOf(
            PasserbyEliminate(isPasserbySupported.toSupportState(isConfigSupportEdit, mediaItem, 36)),
            DeBluring(isDeblurSupported.toSupportState(isConfigSupportEdit, mediaItem, 32)),
            DeReflectiveLight(isDereflectionSupported.toSupportState(isConfigSupportEdit, mediaItem, 34)),
            ImageQualityEnhance((if (mediaItem.mediaId > 0) isImageQualityEnhanceSupported.toSupportState(isConfigSupportEdit, mediaItem, 38) else  State.UNSUPPORTED))
        )
    }

    override fun onCreateFuncTask(mediaItem: MediaItem, bitmap: Bitmap): AbsFuncTask {
        return FlawFuncTask(mediaItem, bitmap)
    }

    override fun release() {
        // Closes on the IO dispatcher in the app scope, so release returns without waiting for the
        // close.
        AppScope.launch(Dispatchers.IO) { flawDetectAbility?.close() }
    }

    /**
     * 从扩展标记位中 stateTagHint 起的两位读取检测状态.
     */
    private fun Boolean.toSupportState(
        isConfigSupportEdit: Boolean,
        mediaItem: MediaItem,
        stateTagHint: Int
    ): State {
        // A switched-off feature wins over any stored tag state.
        if (this.not()) return State.UNSUPPORTED

        // The two bits map as follows: 0b11 gives SUPPORTED, 0b01 gives UNSUPPORTED, and 0b00 or
        // 0b10 give UNDETECTED. For deblur at offset 32, flags with bits 32 and 33 set give (flags
        // shr 32) and 3 = 3, which is SUPPORTED; with only bit 32 set the result is 1, which is
        // UNSUPPORTED.
        var state = when (mediaItem.getExtTagFlagsAsLong() shr stateTagHint and 0x3) {
            0x3L -> State.SUPPORTED
            0x1L -> State.UNSUPPORTED
            else -> State.UNDETECTED
        }

        if (state == State.UNDETECTED && !isConfigSupportEdit) state = State.UNSUPPORTED

        if (state == State.UNDETECTED) {
            // Items not yet detected are not offered when getFeaturesValue reports chainFrom
            // "camera"; the log line is written only for the enhance offset 38.
            val cameraChain = TextFormatter.getFeaturesValue(pageViewModel)?.chainFrom == "camera"
            if (cameraChain) {
                state = State.UNSUPPORTED
                if (stateTagHint == 38) {
                    GLog.d(TAG, 3) { "toSupportState. Skip flaw detect while from camera. id=${mediaItem.mediaId}" }
                }
            }
        }

        return state
    }

    /**
     * Lifecycle.Event.upTo(STARTED) is ON_START, so each return to the started state clears
     * isConfigRequested and the next getFromCache re-reads the config; on ON_DESTROY the observer
     * unregisters itself.
     */
    private val lifecycleEventObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when {
                event == Lifecycle.Event.upTo(Lifecycle.State.STARTED) -> {
                    isConfigRequested = false
                }
                event == Lifecycle.Event.ON_DESTROY -> {
                    pageViewModel.pageLifecycle?.removeObserver(this)
                }
            }
        }
    }

    /**
     * This block sits after lifecycleEventObserver, so that property is already initialized when
     * it runs. Registration goes through runOnUiThreadImmediate because androidx Lifecycle
     * observers are added on the main thread. If pageLifecycle is null, no observer is added and
     * the config is read only once.
     */
    init {
        runOnUiThreadImmediate {
            pageViewModel.pageLifecycle?.addObserver(lifecycleEventObserver)
        }
    }

    inner class FlawFuncTask(val mediaItem: MediaItem, val bitmap: Bitmap) : AbsFuncTask() {

        override val tag: String = "FlawFuncTask"

        /**
         * All four items start UNDETECTED, so detectTypes asks the detector for every type.
         */
        override val funcItems: List<FuncItem> = listOf(
            DeReflectiveLight(State.UNDETECTED),
            DeBluring(State.UNDETECTED),
            PasserbyEliminate(State.UNDETECTED),
            ImageQualityEnhance(State.UNDETECTED)
        )

        override fun onDetect(): List<FuncItem> {
            val startTime = System.currentTimeMillis()
            // Detection runs on an upright bitmap, rotated by mediaItem.rotation.
            val rotationBitmap = BitmapUtils.rotateBitmap(bitmap, mediaItem.rotation, false)!!

            if (flawDetectAbility == null) {
                flawDetectAbility = (pageViewModel.context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IFlawDetectAbility::class.java)
            }

            // Scene ids come from the search DB by file path. If none are stored, the scan DM
            // labels the rotated bitmap, and a null label result becomes an empty list.
            val sceneIds = SearchDBHelper.querySceneIdsByFilePath(mediaItem.filePath)
                .takeIf { it.isNullOrEmpty() == false } ?: run {
                ApiDmManager.getScanDM().scanLabel(mediaItem, rotationBitmap)
            } ?: emptyList()

            val flawResult = GTrace.trace("flawDetect#${mediaItem.id}") {
                flawDetectAbility?.detect(DetectItem(mediaItem, sceneIds, rotationBitmap), detectTypes)
            }

            // When rotateBitmap produced a separate bitmap, that copy is recycled after detection;
            // if it returned the input, the caller's bitmap is left untouched.
            if (rotationBitmap != bitmap) {
                BitmapPools.recycle(rotationBitmap)
            }

            // If the detector is missing or returns null, every flag is null and all four items
            // become UNSUPPORTED.
            val results = listOf(
                DeReflectiveLight(flawResult?.dereflectionFlag.flagToState()),
                DeBluring(flawResult?.deblurFlag.flagToState()),
                PasserbyEliminate(flawResult?.passerbyFlag.flagToState()),
                ImageQualityEnhance(flawResult?.imageQualityEnhanceFlag.flagToState())
            )

            val cost = System.currentTimeMillis() - startTime
            // Each onDetect records one count and its duration under ScanType.FLAW.
            IntelliFuncTrackDataHelper.recordIntelliFuncScanCount(IntelliFuncTrackDataHelper.ScanType.FLAW)
            IntelliFuncTrackDataHelper.recordIntelliFuncScanTime(IntelliFuncTrackDataHelper.ScanType.FLAW, cost)
            GLog.d(tag, 3) { "onDetect mediaId:${mediaItem.mediaId}, extTagFlags:${mediaItem.getExtTagFlagsAsLong()}, flawResult:$flawResult, cost:${cost}"}
            return results
        }

        /**
         * Recomputed from funcItems on each access; the else branch drops any item type outside
         * the four.
         */
        private val detectTypes: List<FlawDetectType>
            get() = funcItems.filter { it.state == State.UNDETECTED }
                .mapNotNull {
                    when (it) {
                        is DeReflectiveLight -> FlawDetectType.DEREFLECTION
                        is DeBluring -> FlawDetectType.DEBLUR
                        is PasserbyEliminate -> FlawDetectType.PASSERBY
                        is ImageQualityEnhance -> FlawDetectType.IMAGE_QUALITY_ENHANCE
                        else -> null
                    }
                }

        /**
         * Only RECOMMEND maps to SUPPORTED; every other flag, and null, maps to UNSUPPORTED.
         */
        private fun FlawDetectFlag?.flagToState() = if (this == FlawDetectFlag.RECOMMEND) State.SUPPORTED else State.UNSUPPORTED
    }

    companion object {
        private const val TAG = "FlawFuncFactory"

        /**
         * Matches exactly the four item types this factory produces.
         */
        fun isFlawFuncItem(funcItem: FuncItem) = funcItem is DeBluring || funcItem is DeReflectiveLight
                || funcItem is PasserbyEliminate || funcItem is ImageQualityEnhance
    }
}
