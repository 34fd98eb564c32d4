/*
 * Applies an HDR image's gray mask and metadata to a brighten session, then starts listening for
 * view posture updates. The brightness scale listener is registered first on every call. The
 * method stops early below Android S, or when the session declines to display HDR for this
 * metadata.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.photo_page.ui.transition.BrightenPreviewTransition
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateHdrContentCoroutine(
    private val transition: BrightenPreviewTransition,
    private val session: IBrightenSession,
    private val hdrContent: IHdrImageContent,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        transition.viewModel.brighten.registerBrightnessScaleListenerIfNeed()
        if (!ApiLevelUtil.isAtLeastAndroidS()) {
            return
        }
        if (!session.shouldDisplayHdr(hdrContent.metadata)) {
            GLog.e("BrightenPreviewTransition", "updateHdrContent Do not display local hdr effect picture!")
            return
        }
        // The gray image is converted with asShared before it is handed to the session.
        val sharedBitmap = hdrContent.grayImage.asShared()
        var isSuccess: Boolean = false
        // The mask is set on the UI dispatcher. A failure is only logged, and the second block
        // still runs.
        withContext(Dispatchers.UI) {
            isSuccess = session.setMaskImage(bitmap = sharedBitmap)
            if (!isSuccess) {
                GLog.e("BrightenPreviewTransition", "updateHdrContent Enter Session set grayImage failed.")
            }
        }
        withContext(Dispatchers.UI) {
            // Metadata is sent only after the mask was accepted. Only a failed metadata call
            // returns early and skips adding the posture listener.
            if (isSuccess && !session.setMetaData(metadataPack = hdrContent.metadata)) {
                GLog.e("BrightenPreviewTransition", "updateHdrContent Enter Session Set metaData failed.")
                return@withContext
            }
            transition.viewPosture.addUpdateListener(transition.viewPostureUpdateListener)
            GLog.d("BrightenPreviewTransition", "updateHdrContent end")
        }
    }
}
