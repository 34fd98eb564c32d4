/*
 * Reports a privacy watermark operation to tracking from within a coroutine. The class holds the
 * params, file path and edit type as a suspend lambda over CoroutineScope. Its invoke forwards
 * them to the private extension. That extension looks up the watermark ability through the
 * application, opens a privacy watermark ability for the length of one tracking call, and passes
 * the style string, the photo labels and a flag derived from the edit type.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.framework.abilities.watermark.file.PrivacyWatermarkParams
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.common.PhotoEditTrackHelper
import com.oplus.gallery.photoeditor.editingvvm.watermark.track.WatermarkTrackHelper
import com.oplus.gallery.standard_lib.util.os.ContextGetter

private suspend fun PrivacyWatermarkParams.trackPrivacyWatermark(filePath: String?, editType: Int) {
    val context = ContextGetter.getContext()
    // If the application context is not a GalleryApplication, the cast gives null and the chain
    // below does nothing, so nothing is tracked.
    val galleryApplication = context.applicationContext as? GalleryApplication
    galleryApplication?.getAppAbility(IWatermarkAbility::class.java)
            ?.newPrivacyWatermarkAbility()
            ?.use {
                // A null filePath becomes an empty string for the label lookup; editType 0 gives
                // flag 1, and any other value gives 0.
                WatermarkTrackHelper.trackPrivacyWatermarkOperation(
                        WatermarkTrackHelper.getPrivacyStyleString(style),
                        PhotoEditTrackHelper.getPhotoLabels(filePath.orEmpty(), ContextGetter.getContext()),
                        if (editType == 0) 1 else 0
                )
            }
}

/** The coroutine block that WatermarkTrackHelper launches; completion is the decompiled continuation argument, null. */
class PrivacyWatermarkTrackCoroutine(
    private val params: PrivacyWatermarkParams,
    private val filePath: String?,
    private val editType: Int,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>? = null
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored; the work runs in whichever coroutine calls invoke.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = params.trackPrivacyWatermark(filePath, editType)
}
