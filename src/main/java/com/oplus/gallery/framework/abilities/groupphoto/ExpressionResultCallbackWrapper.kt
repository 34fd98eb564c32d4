/*
 * Adapts expression-optimization results to a caller's ResultCallback and can chain a resolution
 * pass. Cancel, expression-finished and failure events go straight to the wrapped callback, and
 * failures are logged first. For a non-null result, the bitmap's color space is first adjusted
 * against srcBitmap. Then either owner.startResolutionOptimized receives the bitmap along with the
 * same callback, or the callback receives the bitmap directly.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import android.graphics.Bitmap
import android.net.Uri
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.groupphoto.utils.GroupPhotoFaceUtils

class ExpressionResultCallbackWrapper(
    private val srcBitmap: Bitmap,
    private val needResolutionOptimize: Boolean,
    private val owner: GroupPhotoAbilityImpl,
    private val uri: Uri,
    private val callback: ResultCallback
) : ExpressionResultCallback {
    override fun onCanceled() = this@ExpressionResultCallbackWrapper.callback.onCanceled()

    /**
     * A null bitmap counts as a failure and is reported through onLoadFailed without an error-code
     * argument.
     */
    override fun onCompleted(expressedBmp: Bitmap?) = if (expressedBmp == null) {
        this@ExpressionResultCallbackWrapper.callback.onLoadFailed()
    } else {
        GroupPhotoFaceUtils.adjustOutImageColorSpace(expressedBmp, this.srcBitmap)
        // The callback is passed on so that the resolution pass reports to it rather than to this
        // wrapper.
        if (this.needResolutionOptimize)
            this.owner.startResolutionOptimized(this.uri, expressedBmp, true, this.callback)
        else
            this@ExpressionResultCallbackWrapper.callback.onCompleted(expressedBmp)
        // Runs after the hand-off, so it logs the recycled state and size as they are at that
        // point.
        GLog.d("GroupPhotoAbilityImpl", 5) {
            "<onCompleted> isRecycled=${expressedBmp.isRecycled} size=[${expressedBmp.width}, ${expressedBmp.height}]"
        }
    }

    override fun onExpressionOptFinished(expressionResult: GenBestFaceResult, suggestShow: Boolean) {
        this@ExpressionResultCallbackWrapper.callback.onExpressionOptFinished(expressionResult, suggestShow)
    }

    override fun onLoadFailed(errorCode: Int?) {
        GLog.e("GroupPhotoAbilityImpl", 3) {
            "<startExpOptimized> optimizeExpression failed, error code=$errorCode! return!"
        }
        this@ExpressionResultCallbackWrapper.callback.onLoadFailed(errorCode)
    }
}
