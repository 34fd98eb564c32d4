/*
 * Holds two Runnables that do recognition work on whatever thread runs them. VisionTask runs one
 * inpaint stage synchronously and passes its output to the status callback. SuperTextOcrTask first
 * checks the bitmap and the client's state. It then sends OCR either to a task posted on the
 * client's handler or to the service path, based on the requested type and device support.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.meowaigc.client.InpaintClient
import com.oplus.supertext.core.compressor.BitmapCompressor
import com.oplus.supertext.core.utils.VersionUtils
import com.oplus.supertext.ostatic.SuperTextStatic

/**
 * Bundles one inpaint stage call; dstBitmap and inputResult may be null and are passed to the
 * client as given.
 */
class VisionTask(
    private val inpaintClient: InpaintClient,
    private val srcBitmap: Bitmap,
    private val maskBitmap: Bitmap,
    private val dstBitmap: Bitmap?,
    private val statusCallback: InpaintClient.PaintingCallback,
    private val inputResult: Bitmap?,
    private val enableSobel: Boolean,
) : Runnable {

    override fun run() {
        // processStage returns its output directly, so the callback below only runs after the
        // stage has finished on this thread.
        val outputResult = inpaintClient.processStage(
            srcBitmap, maskBitmap, dstBitmap, statusCallback, inputResult, enableSobel
        )
        // The same output is delivered twice, first with 0 and then with 1, in that order.
        statusCallback.onComplete(0, outputResult)
        statusCallback.onComplete(1, outputResult)
    }
}

/**
 * Decides where one OCR request runs; the choice is made when run is called, not at construction.
 */
class SuperTextOcrTask(
    private val bitmapCompressor: BitmapCompressor,
    private val callback: SuperTextStatic.StaticOcrCallBack,
    private val superTextStatic: SuperTextStatic,
    private val ocrType: SuperTextStatic.OcrType,
    private val serviceFlag: Boolean,
    ocrList: List<*>?,
    language: String,
) : Runnable {

    override fun run() {
        // Checks run in order: a missing bitmap is reported before a released client, and either
        // error stops the task before any OCR starts.
        if (bitmapCompressor.bitmap == null) {
            callback.onError(1001)
        } else if (superTextStatic.isReleased) {
            callback.onError(1006)
        } else {
            when (ocrType) {
                SuperTextStatic.OcrType.OCR_AUTO -> {
                    // Prefer the on-device path when supported, otherwise fall back to the service.
                    if (VersionUtils.isSupportSuperText(superTextStatic.context, true)) {
                        // The on-device work is posted to the client's handler, so run returns
                        // before recognition finishes; with a null handler nothing is posted and
                        // no callback fires.
                        superTextStatic.handler?.post(TaskDispatchRunnable(superTextStatic, bitmapCompressor, callback, 22))
                    } else {
                        // serviceFlag is used only on the service path; the on-device branch does
                        // not receive it.
                        superTextStatic.recognizeByService(bitmapCompressor, callback, serviceFlag)
                    }
                }

                // Unlike OCR_AUTO, there is no service fallback here: an unsupported device reports
                // 1003, and nothing is posted if handler is null.
                SuperTextStatic.OcrType.OCR_AIUNIT -> {
                    if (VersionUtils.isSupportSuperText(superTextStatic.context, true)) {
                        superTextStatic.handler?.post(TaskDispatchRunnable(superTextStatic, bitmapCompressor, callback, 22))
                    } else {
                        callback.onError(1003)
                    }
                }

                SuperTextStatic.OcrType.OCR_SERVICE -> {
                    // Goes straight to the service without checking device support.
                    superTextStatic.recognizeByService(bitmapCompressor, callback, serviceFlag)
                }

                else -> {}
            }
        }
    }
}
