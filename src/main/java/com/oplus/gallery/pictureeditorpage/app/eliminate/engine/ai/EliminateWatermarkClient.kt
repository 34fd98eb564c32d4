/*
 * Adds an implicit watermark to a bitmap through ImplicitWaterMaskClient. init must run first to
 * create the client, and release stops it. generateWatermarkBitmap picks the watermark text by
 * product brand and returns the processed bitmap. It returns null if no client exists, if process
 * throws, or if process itself yields null. Errors are logged, not rethrown.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.content.Context
import android.graphics.Bitmap

import androidx.annotation.WorkerThread

import com.oplus.aiunit.vision.client.ImplicitWaterMaskClient
import com.oplus.aiunit.vision.result.picture.ImplicitWaterMaskItem
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.brandconfig.ProductBrand
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 在图像上生成水印
 */
class EliminateWatermarkClient {

    /**
     * Stays null until init succeeds, and stays null if the constructor throws.
     */
    private var waterMaskClient: ImplicitWaterMaskClient? = null

    companion object {
        const val TAG = "EliminateWatermarkClient"
        // 水印内容
        const val WATER_MARK_CONTENT_TEXT_REALME = "NEXT AI"
        const val WATER_MARK_CONTENT_TEXT_OPPO = "Acme AI"
        const val WATER_MARK_CONTENT_TEXT_ONE_PLUS = "小布 AI"
        // 水印位置
        const val WATER_MARK_POSITION_X = 0
        const val WATER_MARK_POSITION_Y = 0
    }

    fun generateWatermarkBitmap(image: Bitmap): Bitmap? {
        GLog.d(TAG, "[generateWatermarkBitmap] start, colorSpace:${image.colorSpace}")
        val start = System.currentTimeMillis()
        return runCatching {
            val waterMarkDetector = waterMaskClient ?: run {
                GLog.e(TAG, "[generateWatermarkBitmap] waterMaskDetector is null, check whether init() is called")
                // This return exits generateWatermarkBitmap itself, because runCatching is inline,
                // so the end-of-processing log is skipped.
                return null
            }
            val brand = ConfigAbilityWrapper.getString("product_brand")
            val watermarkStr = when (brand) {
                ProductBrand.ONEPLUS_BRAND.brand -> WATER_MARK_CONTENT_TEXT_ONE_PLUS
                ProductBrand.OPPO_BRAND.brand -> WATER_MARK_CONTENT_TEXT_OPPO
                ProductBrand.REALME_BRAND.brand -> WATER_MARK_CONTENT_TEXT_REALME
                else -> WATER_MARK_CONTENT_TEXT_OPPO
            }
            // Passes the position constants and the image's own width and height, all as strings.
            waterMarkDetector.process(
                image,
                ImplicitWaterMaskItem(
                    watermarkStr,
                    "$WATER_MARK_POSITION_X",
                    "$WATER_MARK_POSITION_Y",
                    image.width.toString(),
                    image.height.toString()
                )
            ).apply {
                val timeSpent = GLog.getTime(start)
                GLog.d(TAG, "[generateWatermarkBitmap] end, cost time:${timeSpent}ms, colorSpace:${this?.colorSpace}")
            }
        }.onFailure {
            GLog.e(TAG, "[generateWatermarkBitmap] error", it)
        }.getOrNull()
    }

    @WorkerThread
    fun init(context: Context) {
        // On failure the error is only logged and waterMaskClient keeps its previous value.
        runCatching {
            val start = System.currentTimeMillis()
            waterMaskClient = ImplicitWaterMaskClient(context)
            GLog.d(TAG, "[init] cost time:${GLog.getTime(start)}ms")
        }.onFailure {
            GLog.e(TAG, "[init] error", it)
        }
    }

    fun release() {
        // Does nothing when init never created a client.
        waterMaskClient?.stop()
    }
}
