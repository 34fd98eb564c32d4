/*
 * Consumes the bitmap result stored in OperatingVM.contentFileBitmapInfo. It notifies detection
 * with the bitmap, then uploads the bitmap and the frame's optional HDR gain bitmap as textures.
 * It writes their sizes into the two shared output refs and reports consumption to the frame's
 * status callback. Finally it clears the stored info and counts down the latch, so a thread
 * waiting on countDownLatch can read the output arrays once released.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class TextureUploadAction(
    private val operatingVM: OperatingVM,
    private val outputWidthIntArray: Ref.ObjectRef<IntArray>,
    private val outputHeightIntArray: Ref.ObjectRef<IntArray>,
    private val countDownLatch: CountDownLatch,
    private val methodStartTime: Long
) : (GLCanvas?) -> Unit {
    override fun invoke(canvas: GLCanvas?) {
        // With no stored info, the action returns before the latch is counted down and leaves the
        // outputs untouched.
        val contentFileBitmapInfo = operatingVM.contentFileBitmapInfo ?: return
        val bitmap = contentFileBitmapInfo.bitmap
        operatingVM.vmBus?.notifyOnce<Any>("DetectingVM/DetectTarget", bitmap)
        val frame = contentFileBitmapInfo.frame
        var startTime = System.currentTimeMillis()
        operatingVM.imageWidth = GLES20Canvas.uploadTexture(bitmap, true)
        GLog.d("OperatingVM", 5) {
            "[getImageReplaceRecord] srcBitmap uploadTexture costTime = ${System.currentTimeMillis() - startTime}"
        }
        startTime = System.currentTimeMillis()
        val gainBitmap = frame.hdrMetadataFrame?.gainBitmap
        // imageHeight becomes null when the frame carries no HDR gain bitmap.
        operatingVM.imageHeight =
            gainBitmap?.run { GLES20Canvas.uploadBitmapToTexture(this, true) }
        GLog.d("OperatingVM", 5) {
            "[getImageReplaceRecord] gainBitmap uploadTexture costTime = ${System.currentTimeMillis() - startTime}"
        }

        // Index 0 always holds the main bitmap and index 1, present only with a gain bitmap, holds
        // the gain map. For example, a 4000x3000 bitmap with a 1000x750 gain map gives widths
        // [4000, 1000] and heights [3000, 750].
        if (gainBitmap != null) {
            outputWidthIntArray.element = intArrayOf(bitmap.width, gainBitmap.width)
            outputHeightIntArray.element = intArrayOf(bitmap.height, gainBitmap.height)
        } else {
            outputWidthIntArray.element = intArrayOf(bitmap.width)
            outputHeightIntArray.element = intArrayOf(bitmap.height)
        }
        GLog.d("OperatingVM", 5) {
            "[getImageReplaceRecord] bitmap = ${bitmap.width} x ${bitmap.height}" +
                " gainBitmap = ${gainBitmap?.width} x ${gainBitmap?.height}" +
                " recoverSrcBitmapTexture = ${operatingVM.imageWidth}" +
                " recoverGainBitmapTexture = ${operatingVM.imageHeight}" +
                " costTime = ${System.currentTimeMillis() - methodStartTime}"
        }
        // Returns the stored response code and the frame's texture id to the frame's status
        // callback, if one is set.
        contentFileBitmapInfo.frame.frameStatusCallback?.consumptionCompleted(
            contentFileBitmapInfo.responseCode,
            contentFileBitmapInfo.frame.textureId
        )
        // Clearing before the countdown means the waiting thread never sees this result still
        // stored, and a later run without a new result returns at the top.
        operatingVM.contentFileBitmapInfo = null
        countDownLatch.countDown()
    }
}
