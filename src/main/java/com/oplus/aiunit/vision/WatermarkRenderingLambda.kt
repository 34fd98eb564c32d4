/*
 * Editor callback that renders a portrait-blur image with its watermark. It registers the bitmap
 * sink as a once-frame sink, copies the pack's watermark info with the current aperture written
 * into the shooting info, and reads device details from the config ability. Both feed a new
 * add-watermark record. The processor's editing clip is then replaced on its track by a clip built
 * from avAsset, and the record's effect is attached with its algorithm arguments.
 */
package com.oplus.aiunit.vision

import android.os.Build
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset
import com.oplus.gallery.framework.abilities.editing.editor.IAvEditor
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.session.IEditingSession
import com.oplus.gallery.framework.abilities.editing.sink.DefaultBitmapSink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkRecord
import com.oplus.gallery.pictureeditorpage.app.portraitblur.processor.CompositePortraitBlurProcessor
import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal class WatermarkRenderingLambda(
    private val editSession: IEditingSession,
    private val bitmapSink: DefaultBitmapSink,
    private val processor: CompositePortraitBlurProcessor,
    private val avAsset: IAvAsset
) : (IAvEditor) -> Unit {
    override fun invoke(editor: IAvEditor) {
        editSession.config.sinkConfig.addAsOnceFrameSink(IAvSink.AvSinkType.BITMAP, bitmapSink)
        val pack = processor.portraitBlurImagePack
        val content = pack?.watermarkInfo?.content
        // Only the aperture changes; a missing currentAperture makes it null, and a null content
        // gives a null shootingInfo.
        val shootingInfo = content?.shootingInfo?.copy(
            aperture = processor.portraitBlurImagePack?.currentAperture?.toString()
        )
        // If the pack or its watermark info is null, watermarkInfo is null; if only content is
        // null, the copy carries a null content.
        val watermarkInfo = processor.portraitBlurImagePack?.watermarkInfo?.copy(
            content = content?.copy(
                shootingInfo = shootingInfo,
            )
        )
        val appContext =
            ContextGetter.getContext().applicationContext as? GalleryApplication
        // Missing values fall back: market name to Build.MODEL, API level to SDK_INT, each flag to
        // false. use closes the ability once the block ends.
        val phoneInfo: PhoneInfo = appContext?.getAppAbility(IConfigAbility::class.java)?.use {
            PhoneInfo(
                marketName = it.getStringConfig("market_name") ?: Build.MODEL,
                isRealmeBrand = it.getBooleanConfig("is_realme_brand") ?: false,
                isOneplusBrand = it.getBooleanConfig("is_oneplus_brand") ?: false,
                isRegionCN = it.getBooleanConfig("is_region_cn") ?: false,
                isTablet = it.getBooleanConfig("is_tablet") ?: false,
                firstApiLevel = it.getIntConfig("first_api_level") ?: Build.VERSION.SDK_INT,
                isSupportedIpuWatermark = it.getBooleanConfig("feature_is_support_ipu_watermark") ?: false
            )
        } ?: run {
            // Reached only when there is no GalleryApplication or no config ability.
            PhoneInfo()
        }

        val watermarkRecord = WatermarkRecord.createAddWatermarkRecord(
            watermarkInfo, phoneInfo, false
        )
        val effect = AvEffect.getEffect(watermarkRecord.effectName)

        // The old clip is removed only when both track and clip exist; a new clip is still added
        // whenever a track exists.
        processor.editingTrack?.let { track -> processor.editingClip?.let { clip -> editSession.editor.removeClip(track, clip) } }
        processor.editingTrack
            ?.let { track ->
                val clip = editSession.editor.addClip(track, avAsset)
                clip?.let { clip ->
                    effect?.let { effect ->
                        editSession.editor.addEffect(clip, effect) {
                            // should_cached_for_user is set to false again for every entry, so
                            // with no entries it is never set.
                            for (entry in watermarkRecord.argumentsForAlgo().entries) {
                                this.setArg(entry.key, entry.value)
                                this.setArg("should_cached_for_user", false)
                            }
                        }
                    }
                }
            }
    }
}
