/*
 * Wraps a document detector that rectifies and enhances bitmaps. initialize must run first: it
 * decodes the licence secret from assets, authorizes YTCommonInterface with it, then loads the
 * model bytes and initializes the shared detector on the GPU. correct and enhance call the
 * detector only when that succeeded and return null otherwise, and release frees the detector's GL
 * resources.
 */
package com.oplus.gallery.business_lib.supertext

import android.content.Context
import android.graphics.Bitmap

import com.oplus.decoder.CommonCodec
import com.oplus.gallery.business_lib.util.AssetHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.tencent.youtu.ximage.YTCommonInterface
import com.youtu.ocr.ximage.DocDetector

class SuperTextAdjustAbility(private val context: Context) {
    companion object {
        private const val TAG = "SuperTextAdjustAbility"
        private const val MODEL_NAME = "DocDetectV15.xbin"
        private const val LICENSE_NAME = "doc_license.lic"
    }

    private var docDetector: DocDetector? = null
    /**
     * Set only by initialize, and gates every later call to the detector.
     */
    private var hasInit = false

    fun initialize(): Boolean {
        DocDetector.init(context)
        // secret stays null unless the licence asset exists and decodes to a non-empty byte array;
        // otherwise initialize returns false before authorizing or loading the model.
        var secret: String? = null
        val encodeSecret = AssetHelper.getInstance().getEncodeSecret(context, LICENSE_NAME)
        if (encodeSecret == null) {
            GLog.e(TAG, "getSecret, can't get encodeSecret from assets")
        } else {
            val byteArray = CommonCodec.decodeByteArray(encodeSecret)
            if (byteArray != null && byteArray.isNotEmpty()) {
                secret = String(byteArray)
            }
        }
        if (secret == null) {
            hasInit = false
            return false
        }
        YTCommonInterface.initAuthByAssets(LICENSE_NAME, secret)
        docDetector = DocDetector.sharedInstance
        var byteContent: ByteArray? = null
        // Up to four attempts to load the model and initialize the detector
        for (tries in 0..3) {
            // The model file is read only until one read succeeds, and those bytes are reused in
            // the remaining attempts.
            if (byteContent == null) {
                byteContent = BitmapUtils.getFileContent(context, MODEL_NAME)
            }
            hasInit = if (byteContent != null) {
                // A null detector is logged and counts as a failed attempt.
                docDetector?.xnnInitedByByteGPU(byteContent, null) ?: run {
                    GLog.w(TAG, "can't get model")
                    false
                }
            } else {
                false
            }
            GLog.d(TAG, "tryInit, hasInit = $hasInit")
            if (hasInit) {
                break
            }
        }
        return hasInit
    }

    /**
     * Returns null when initialize has not succeeded. srcBitmap and point are passed to
     * rectifyByBitmap unchanged.
     */
    fun correct(srcBitmap: Bitmap?, point: IntArray?): Bitmap? {
        var bitmap: Bitmap? = null
        if (hasInit) {
            bitmap = docDetector?.rectifyByBitmap(srcBitmap, point)
        }
        return bitmap
    }

    /**
     * Returns null when initialize has not succeeded; docType is passed through to
     * enhanceByBitmap.
     */
    fun enhance(srcBitmap: Bitmap?, docType: Int): Bitmap? {
        var bitmap: Bitmap? = null
        if (hasInit) {
            bitmap = docDetector?.enhanceByBitmap(srcBitmap, docType)
        }
        return bitmap
    }

    fun release() {
        // Does nothing unless initialize succeeded.
        if (hasInit) {
            docDetector?.xnnReleaseGLSource()
        }
    }
}
