/*
 * Bridges a resolution optimization result back to the sheet: a completed bitmap updates the
 * texture for the given optimization state, and either completion or a load failure calls the
 * optional callback with false. The cancel, start, face and expression result callbacks do
 * nothing.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.groupphoto.GenBestFaceResult
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoOptState
import com.oplus.gallery.framework.abilities.groupphoto.ResolutionFaceResult
import com.oplus.gallery.framework.abilities.groupphoto.ResultCallback

internal class ResolutionCallbackListener(
    private val sheet: GroupPhotoSheet,
    private val optimizationState: GroupPhotoOptState,
    private val callback: ((finishExit: Boolean) -> Unit)?
) : ResultCallback {

    override fun onCompleted(resultBitmap: Bitmap?) {
        // A null result bitmap leaves the texture alone and never calls the callback.
        resultBitmap?.let {
            sheet.updateTextureByOptimizationState(it, optimizationState)
            callback?.invoke(false)
        }
    }

    override fun onCanceled() {}

    override fun onStartProcessing() {}

    override fun onLoadFailed(reason: Int?) {
        GLog.w("GroupPhotoSheet", 3, ResolutionLoadFailedMessage)
        callback?.invoke(false)
    }

    override fun onFaceResolutionFinished(
        resolutionResult: ResolutionFaceResult,
        isOperateFinished: Boolean
    ) {}

    override fun onExpressionOptFinished(
        expressionResult: GenBestFaceResult,
        success: Boolean
    ) {}
}
