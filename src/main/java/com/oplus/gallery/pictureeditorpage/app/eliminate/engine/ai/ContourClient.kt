/*
 * Wraps a mask contour client that turns a mask bitmap and a point into lists of contour points.
 * init must run before detectContour, and release destroys the client; both are marked for worker
 * threads. detectContour converts the bitmap to ALPHA_8 when needed, calls the client, and parses
 * its JSON reply with Gson into ContourPoints. A missing client, a null reply, a failed parse or a
 * thrown exception all end in an empty list, so callers never receive null.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point

import androidx.annotation.WorkerThread

import com.google.gson.annotations.SerializedName
import com.oplus.aiunit.vision.client.MaskContOurClient
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil

import java.io.StringReader

class ContourClient {
    private var maskContourClient: MaskContOurClient? = null

    @WorkerThread
    fun init(context: Context) {
        maskContourClient = MaskContOurClient(context)
    }

    @WorkerThread
    fun release() {
        maskContourClient?.destroy()
    }

    /**
     * Returns whatever list Gson placed in maskContourPointList, which can be null when the key is
     * absent.
     */
    private fun parseContourJson(result: String): List<List<Point>>? {
        val parseStartTime = System.currentTimeMillis()
        val contourPoints = JsonUtil.fromJson(
            StringReader(result),
            ContourPoints::class.java
        )
        GLog.d(TAG, "[parseContourJson] cost time ${System.currentTimeMillis() - parseStartTime} ms")
        return contourPoints.maskContourPointList
    }

    private data class ContourPoints(
        @SerializedName("maskContourPointList")
        val maskContourPointList: List<List<Point>>?
    )

    fun detectContour(
        detectBitmap: Bitmap,
        x: Int,
        y: Int,
        mode: Int = 0
    ): List<List<Point>> {
        /**
         * Any exception from conversion, processing or parsing is caught here, logged, and mapped
         * to an empty list.
         */
        return kotlin.runCatching {
            val contourDetector = maskContourClient
            if (contourDetector == null) {
                GLog.e(
                    TAG,
                    "[detectContour] contourDetector is null, check whether init() is called"
                )
                return@runCatching null
            }
            val detectStartTime = System.currentTimeMillis()
            // Non-ALPHA_8 input is copied to an immutable ALPHA_8 bitmap before processing;
            // ALPHA_8 input is passed through unchanged.
            val alpha8Bitmap =
                if (detectBitmap.config != Bitmap.Config.ALPHA_8) {
                    detectBitmap.copy(Bitmap.Config.ALPHA_8, false)
                } else {
                    detectBitmap
                }
            val contourResult = contourDetector.process(
                alpha8Bitmap,
                x,
                y,
                mode
            )
            // A null parse result is logged and becomes an empty list; a null client reply is
            // logged and also ends as an empty list through the trailing elvis.
            contourResult?.let {
                parseContourJson(contourResult)?.apply {
                    GLog.d(
                        TAG,
                        "[detectContour] cost time:${GLog.getTime(detectStartTime)}ms, size:$size"
                    )
                } ?: run {
                    GLog.e(TAG, "[detectContour] parse jsonResult error, jsonResult:$contourResult")
                    emptyList()
                }
            } ?: run {
                GLog.e(TAG, "[detectContour] detector error, result is null")
                null
            } ?: emptyList()
        }.getOrElse {
            GLog.e(TAG, "[detectContour] error", it)
            null
        } ?: emptyList()
    }

    companion object {
        private const val TAG = "ContourClient"
    }
}
