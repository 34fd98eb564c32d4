/*
 * Pushes a mask bitmap and HDR metadata into a brighten session, then turns on the renderer's HDR
 * effect and refreshes its EDR parameters.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.business.renderer.brighten.HdrImageRenderer
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrFlags
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent

class EdrParamsUpdateAction(
    private val brightenSession: IBrightenSession,
    private val sharedBitmap: Bitmap,
    private val hdrContent: IHdrImageContent,
    private val renderer: HdrImageRenderer<Any, Any>
) : () -> Unit {
    override operator fun invoke() {
        // The mask must be set before the metadata. If either call returns false, the failure is
        // logged and the action returns early, leaving hdrEffectActive and the EDR flags
        // unchanged.
        if (!brightenSession.setMaskImage(bitmap = sharedBitmap)) {
            GLog.e("HdrImageRenderer", null, GrayImageFailLog(renderer))
            return
        }
        if (!brightenSession.setMetaData(metadataPack = hdrContent.metadata)) {
            GLog.e("HdrImageRenderer", null, MetadataFailLog(renderer))
            return
        }
        renderer.hdrEffectActive = true
        // The animated EDR flag is sent only when the renderer cannot disable the HDR image layer.
        if (!renderer.isSupportDisableHdrImageLayer) {
            renderer.notifyEdrFlagChanged(EdrFlags.ENABLE_HDR_IMAGE_ANIMATED)
        }
        renderer.refreshEdrParameters()
    }
}
