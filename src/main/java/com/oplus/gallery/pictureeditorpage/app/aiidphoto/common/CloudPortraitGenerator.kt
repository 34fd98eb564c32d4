/*
 * Turns a bitmap into a cloud portrait result. generate shrinks the image to at most maxWidth
 * pixels wide and JPEG-encodes it. If the bytes are still over maxBytes, it re-encodes them by
 * size, then hands them to requestCloud. requestCloud makes two requests in order: it fetches a
 * token, then sends the Base64 image with that token. Both requests share one request ID and one
 * freshly generated AES key, which decrypts each reply. Failures come back as a map holding only a
 * "status" code. Success returns the decrypted server map plus timing entries, and generate adds
 * originRatio to either.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common

import android.content.Context
import android.graphics.Bitmap

import androidx.annotation.VisibleForTesting

import com.google.gson.reflect.TypeToken
import com.oplus.gallery.foundation.networkaccess.ResponseBean
import com.oplus.gallery.foundation.security.AppsAESUtil
import com.oplus.gallery.foundation.security.Md5Utils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.graphic.ResizeBitmapUtils
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.download.IDownloadAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.net.IdPhotoPortraitRequest
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.net.IdPhotoResponseResult
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.net.IdPhotoTokenRequest
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper

import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.util.Base64
import java.util.UUID

/**
 * Of url, only emptiness is checked here; generate returns null when it is null or empty.
 */
class CloudPortraitGenerator(private val context: Context, val url: String?) :
    IAiIDPortraitGenerator {

    // 图像压缩最大分辨率
    private var maxWidth: Int = 1200

    // 图像压缩质量
    var quality: Int = 95

    // 图像压缩最大尺寸
    private var maxBytes: Long = (1.5 * 1024 * 1024).toLong()

    // 图像压缩质量步长
    private var sizeCompressStep: Int = 2

    /**
     * code is HTTP_OK only when content is non-empty; on failure content keeps the empty default.
     */
    data class ParseResult(val code: Int, val content: String = "")

    /**
     * Removing the dashes from a random UUID leaves 32 hex characters, and the epoch milliseconds
     * follow them; requestCloud makes one ID per call and uses it for both requests.
     */
    private fun generateRequestId(): String {
        return UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis()
    }

    /**
     * A null bean or null response gives HTTP_CLIENT_ERROR (400). A non-200 server code is passed
     * through as is, and a 200 with empty data also becomes 400. Callers therefore only compare
     * the code with HTTP_OK.
     */
    private fun parseResult(responseBean: ResponseBean<IdPhotoResponseResult>?): ParseResult {
        if (responseBean == null || responseBean.response == null) {
            GLog.e(TAG, "[parseResult] failed! responseResult null")
            return ParseResult(HTTP_CLIENT_ERROR)
        }
        val responseResult = responseBean.response
        if (responseResult?.code != HttpURLConnection.HTTP_OK) {
            GLog.e(TAG, "[parseResult] failed! responseResult code not ok")
            return ParseResult(responseResult!!.code)
        }
        val content = responseResult.data
        if (content.isEmpty()) {
            GLog.e(TAG, "[parseResult] failed! responseResult data empty")
            return ParseResult(HTTP_CLIENT_ERROR)
        }
        val result = ParseResult(HttpURLConnection.HTTP_OK, content)
        GLog.d(TAG, "[parseResult] result=${result.code}")
        return result
    }

    /**
     * Yields null when the application is not a GalleryApplication or the ability is absent, which
     * parseResult turns into 400; use closes the ability after its single execute call.
     */
    private fun requestToken(context: Context, form: IdPhotoTokenRequest.RequestTokenForm, aesKey: String): ResponseBean<IdPhotoResponseResult>? {
        return (context.applicationContext.applicationContext as? GalleryApplication)?.
                getAppAbility(IDownloadAbility::class.java)?.use { downloadAbility ->
                downloadAbility.execute(context, IdPhotoTokenRequest(context,form, aesKey))
        }
    }

    /**
     * Same ability lookup as requestToken; the aesKey passed here is the one that later decrypts
     * this reply.
     */
    private fun requestPortrait(context: Context, form: IdPhotoPortraitRequest.RequestPortraitForm, aesKey: String): ResponseBean<IdPhotoResponseResult>? {
        return (context.applicationContext.applicationContext as? GalleryApplication)?.
                    getAppAbility(IDownloadAbility::class.java)?.use { downloadAbility ->
                    downloadAbility.execute(context, IdPhotoPortraitRequest(context,form, aesKey))
        }
    }

    /**
     * Failure result shape: a single "status" entry, with none of the timing keys, so generate
     * skips tracking for it.
     */
    private fun statusMap(status: Int) = mapOf("status" to status.toString())

    /**
     * CloudPortraitGenerator 的入口，对图像进行判断、压缩后，经AES加密再发送请求
     * @param[bitmap]原图
     * @param[sdkVersion]SDK 版本，随请求发送到云端
     */
    override suspend fun generate(bitmap: Bitmap, sdkVersion: String): Map<String, String>? {
        if (url.isNullOrEmpty()) {
            GLog.e(TAG, "[generate] url is empty, failed!")
            return null
        }
        val startTime = System.currentTimeMillis()
        // Stays 1.0 without a resize; otherwise it is original width over maxWidth, e.g. a
        // 2400-pixel-wide image gives 2400 / 1200 = 2.0.
        var originRatio = 1.0f
        // 压缩分辨率
        val newBitmap = if (bitmap.width > maxWidth) {
            originRatio = bitmap.width * 1.0f / maxWidth
            ResizeBitmapUtils.resizeBitmapInterArea(bitmap, maxWidth)
        } else {
            bitmap
        }
        val compressResolutionCost: Long = System.currentTimeMillis() - startTime
        // 压缩质量
        val compressQualityStartTime = System.currentTimeMillis()
        var bitmapByteArray = BitmapUtils.compressToBytes(newBitmap, Bitmap.CompressFormat.JPEG, quality)
        if (bitmapByteArray == null || bitmapByteArray.isEmpty()) {
            GLog.e(TAG, "[generate] bitmap2ByteArray(quality) failed! cannot preCrop")
            return null
        }
        val compressQualityCost = System.currentTimeMillis() - compressQualityStartTime
        // 压缩尺寸
        val compressSizeStartTime = System.currentTimeMillis()
        // Only an encoding larger than maxBytes (1.5 * 1024 * 1024 = 1,572,864 bytes) goes through
        // the size-targeting overload with sizeCompressStep; smaller ones are sent as encoded at
        // quality.
        if (bitmapByteArray.size > maxBytes) {
            GLog.w(TAG, "[generate] bitmap2ByteArray.size ${bitmapByteArray.size} > $maxBytes")
            bitmapByteArray =
                BitmapUtils.compressToBytes(newBitmap, Bitmap.CompressFormat.JPEG, maxBytes, sizeCompressStep)
        }
        // Repeated because the size pass can itself return null or an empty array.
        if (bitmapByteArray == null || bitmapByteArray.isEmpty()) {
            GLog.e(TAG, "[generate] bitmap2ByteArray(size) failed! cannot preCrop")
            return null
        }
        val compressSizeCost = System.currentTimeMillis() - compressSizeStartTime
        GLog.v(TAG, "[generate] compress cost=${System.currentTimeMillis() - startTime},compressResolutionCost=$compressResolutionCost, compressQualityCost=$compressQualityCost, compressQualityCost2=$compressSizeCost")
        // 请求结果
        val responseResult = requestCloud(sdkVersion, bitmapByteArray)
        val requestPortraitCost = responseResult["requestPortraitCost"]
        val requestTokenCost = responseResult["requestTokenCost"]
        val algorithmTime = responseResult["algorithmTime"]
        val autoIDTime = responseResult["autoidTime"]
        // All four keys exist only on a successful response whose server map carries algorithmTime
        // and autoidTime; status maps skip tracking.
        if (requestTokenCost != null && requestPortraitCost != null
            && algorithmTime != null && autoIDTime != null) {
            try {
                // The second value is the portrait round trip minus the server's algorithm time.
                // Non-numeric server strings throw NumberFormatException, which is caught below,
                // so tracking cannot fail generation.
                PictureEditTrackHelper.trackAiIDPhotoLoadingTime(
                    (System.currentTimeMillis() - startTime).toString(),
                    (requestPortraitCost.toLong() - algorithmTime.toLong()).toString(),
                    requestTokenCost,
                    algorithmTime,
                    autoIDTime
                )
            } catch (e: NumberFormatException) {
                GLog.e(TAG, "[generate] costTime to DCS failed! e=$e")
            }
        }
        // originRatio is added to failure status maps as well as to successful results.
        return responseResult.toMutableMap().apply {
            put("originRatio", originRatio.toString())
        }
    }

    @VisibleForTesting
    fun requestCloud(
        sdkVersion: String,
        bitmapByteArray: ByteArray,
    ): Map<String, String> {
        return try {
            val requestID = generateRequestId()
            // One key per call; the same key travels with both requests and decrypts both replies,
            // so it must stay fixed between them.
            val aesKey = AppsAESUtil.convertKeyToString(AppsAESUtil.generateKey())
            GLog.d(TAG, "[requestCloud] start requestToken, requestID=$requestID")
            // get token
            var startTime = System.currentTimeMillis()
            val tokenResponse = parseResult(requestToken(context, IdPhotoTokenRequest.RequestTokenForm(requestID), aesKey))
            if (tokenResponse.code != HttpURLConnection.HTTP_OK) {
                GLog.e(TAG, "[requestCloud] requestToken failed!")
                return statusMap(tokenResponse.code)
            }
            // A null decryption, JSON without "token", or an empty token all end as status 400
            // below.
            val tokenContent = AppsAESUtil.decryptAsString(tokenResponse.content, aesKey)
            val tokenMap = tokenContent?.let {
                JsonUtil.fromJson<Map<String, String>>(it, object : TypeToken<Map<String, String>>() {})
            }
            val token = tokenMap?.get("token")
            if (token.isNullOrEmpty()) {
                GLog.e(TAG, "[requestCloud] requestToken failed! token isNullOrEmpty!")
                return statusMap(HTTP_CLIENT_ERROR)
            }
            // Covers the token round trip plus its decryption and JSON parsing.
            val requestTokenCost = (System.currentTimeMillis() - startTime)
            GLog.d(TAG, "[requestCloud] requestToken success! requestTokenCost=$requestTokenCost")
            // request portrait
            startTime = System.currentTimeMillis()
            val imgB64 = Base64.getEncoder().encodeToString(bitmapByteArray)
            // The digest is taken over the Base64 text, not over the raw JPEG bytes.
            val md5 = Md5Utils.getMd5(imgB64)
            val form = IdPhotoPortraitRequest.RequestPortraitForm(requestID, imgB64, token, sdkVersion, md5)
            val portraitResponse = parseResult(requestPortrait(context, form, aesKey))
            if (portraitResponse.code != HttpURLConnection.HTTP_OK) {
                GLog.e(TAG, "[requestCloud] requestPortrait failed!")
                return statusMap(portraitResponse.code)
            }
            val resultContent = AppsAESUtil.decryptAsString(portraitResponse.content, aesKey)
            val portraitMap = resultContent?.let {
                JsonUtil.fromJson<Map<String, String>>(it, object : TypeToken<Map<String, String>>() {})
            }?.toMutableMap()
            // A null decryption, unparsable JSON or an empty object all become status 400.
            if (portraitMap.isNullOrEmpty()){
                GLog.e(TAG, "[requestCloud] requestPortrait failed! response.portraitMap is empty!")
                return statusMap(HTTP_CLIENT_ERROR)
            }
            val requestPortraitCost = (System.currentTimeMillis() - startTime)
            GLog.d(TAG,"[requestCloud] requestPortrait success! serverVersion=${portraitMap["serverVersion"]}, requestPortraitCost=$requestPortraitCost")
            // These put calls overwrite any server entries with the same names.
            portraitMap.put("requestTokenCost", requestTokenCost.toString())
            portraitMap.put("requestPortraitCost", requestPortraitCost.toString())
            return portraitMap
        } catch (e: SocketTimeoutException) {
            GLog.e(TAG, "[requestCloud] request cloud timeout! e=$e")
            statusMap(HTTP_CLIENT_TIMEOUT)
        } catch (e: Exception) {
            GLog.e(TAG, "[requestCloud] request cloud failed! e=$e")
            statusMap(HTTP_CLIENT_URL_CHANGED)
        }
    }

    companion object{
        private const val TAG = "CloudPortraitGenerator"
        /**
         * Local codes returned in the "status" entry; 400 also stands for missing or empty
         * replies, not only a server 400.
         */
        private const val HTTP_CLIENT_ERROR = 400
        private const val HTTP_CLIENT_TIMEOUT = 444
        private const val HTTP_CLIENT_URL_CHANGED = 445
    }
}
