/*
 * Sends a photo to a remote enhancement service and returns the processed image through an
 * AihdResultCallback. startOptimized first checks the network. uploadOptimize then encrypts the
 * image as JSON and posts it on the calling thread. A success code with a requestId starts
 * queryOptimize, which polls the query URL on an IO coroutine until the server reports a final
 * status or the polling budget runs out. dealQueryResult turns that outcome into onLoadFailed, or
 * decodes the returned image and passes it through the subclass's getUpSampledBitmap to
 * onCompleted; requestId and the volatile isStop flag are shared between this flow and
 * cancelProcess.
 */
package com.oplus.tbluniformeditor.plugins.aihd.engine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import com.allawn.cryptography.Crypto
import com.allawn.cryptography.EncryptException
import com.allawn.cryptography.digitalenvelope.entity.EciesNegotiationParam
import com.allawn.cryptography.entity.NegotiationParam
import com.oplus.stdid.bean.StdIDInfo
import com.oplus.stdid.sdk.StdIDSDK
import com.oplus.tbluniformeditor.common.LogUtil
import com.oplus.tbluniformeditor.common.network.NetworkMonitor
import com.oplus.tbluniformeditor.plugins.aihd.function.AihdResultCallback
import com.oplus.tbluniformeditor.plugins.aihd.utils.BitmapUtils
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * Subclasses supply the three endpoint paths and the final resize. host is joined to each path by
 * plain string concatenation, so any separator must come from one side or the other.
 */
abstract class AiFaceHdEngine(
    val context: Context,
    private var host: String,
    internal var callback: AihdResultCallback?
) : IAihdEngine {

    companion object {
        const val TAG = "AiFaceHdEngine"

        /**
         * Connect timeout in seconds; the read timeout below is 30 seconds. A
         * SocketTimeoutException from either is reported as code 6.
         */
        private const val DEFAULT_TIMEOUT = 10L
        private const val READ_TIMEOUT = 30L
        const val MAX_LIMIT = 4 * 1024

        /**
         * 512 resolution threshold
         */
        private const val BITMAP_LENGTH_THRESHOLD = 512

        /**
         * First waiting time for polling.
         */
        private const val FIRST_WAIT_TIME = 2 * 1000L

        /**
         * Total time for polling.
         */
        private const val QUERY_TIMEOUT = 60 * 1000L

        /**
         * Waiting time for polling.
         */
        private const val WAIT_TIME = 2 * 1000L

        /**
         * Content type sent with every encrypted POST body, for both the upload and each poll.
         */
        private const val MEDIA_TYPE = "application/json; charset=utf-8"

        // Optimized progress
        private const val PROGRESS_25 = 25
        /**
         * Progress is sent in this order: 25 before the upload, 40 when it returns, 50 before
         * polling, 60 plus the poll index while polling, and 90 when polling ends with any code
         * except 8.
         */
        private const val PROGRESS_40 = 40
        private const val PROGRESS_50 = 50
        private const val PROGRESS_60 = 60
        private const val PROGRESS_90 = 90

        /**
         * decrypt only opens a session when the response text contains this substring; otherwise
         * the text is used as is.
         */
        private const val CIPHER = "cipher"
        /**
         * Scene name shared by encryption, the cipherInfo header and decryption.
         */
        private const val CRYPTO_SCENE = "aihd_scene"
        /**
         * Business name passed to acquireSession in both directions and also set as the ECIES info
         * value.
         */
        private const val CRYPTO_BIZ = "biz_aihd"

        private const val PRODUCT_ID_EXPORT = "50065"

        private const val PRODUCT_ID_DOMESTIC = "2268"

        /**
         * Header names filled by buildHeaders; encrypt adds a cipherInfo entry to the same map.
         */
        private const val HEADER_REGION = "region"
        private const val HEADER_DEVICE_ID = "deviceId"
        private const val HEADER_SDK_VERSION = "sdkVersion"
        private const val HEADER_MODEL = "model"
        private const val HEADER_TIMESTAMP = "timestamp"
    }

    /**
     * One client serves the upload, every poll and the cancel call.
     */
    private val httpClient = OkHttpClient().newBuilder()
        .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
        .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
        .build()

    /**
     * Called on the poll's IO thread with the decoded server image and the upParams given to
     * startOptimized; its result goes straight to onCompleted.
     */
    abstract fun getUpSampledBitmap(bitmap: Bitmap, upParams: Triple<Float, Int, Int>): Bitmap
    /**
     * Paths appended to host; the cancel path has requestId appended directly after it.
     */
    abstract fun getUploadUrl(): String
    abstract fun getQueryUrl(): String
    abstract fun getCancelUrl(): String

    /**
     * Set from the upload response and read by the poll and by cancelOptimize. It is never cleared
     * after a run ends, so a later cancelProcess still sends a cancel for the last id.
     */
    private var requestId: String? = null
    /**
     * Written by cancelProcess from any thread and read by the upload handler and the poll loop;
     * only the poll loop resets it to false.
     */
    @Volatile
    private var isStop = false

    /**
     * Order matters. isStop is raised first so a running poll exits at its next check; then the
     * cancel request uses the current requestId; finally the listener is dropped, so later reports
     * from either path reach no one.
     */
    override fun cancelProcess() {
        LogUtil.d(TAG, "[cancelProcess]")
        isStop = true
        cancelOptimize()
        callback = null
    }

    /**
     * The upload runs synchronously on the calling thread, because uploadOptimize uses a blocking
     * execute; only the poll runs on a coroutine. Android forbids network calls on the main
     * thread, and that failure would reach the generic catch as code 4.
     */
    override fun startOptimized(
        bitmap: Bitmap,
        telephoto: Float,
        upParams: Triple<Float, Int, Int>,
        isFromCamera: Boolean,
        productId: String,
        cameraShootingParameters: String?
    ) {
        // With no network the run ends with code 5 before any progress is reported.
        if (!hasNetwork()) {
            callback?.onLoadFailed(5)
            return
        }

        callback?.onProgressUpdate(PROGRESS_25)
        // Upload picture
        uploadOptimize(bitmap, telephoto, isFromCamera, productId, cameraShootingParameters) { uploadJson, errorCode ->
            callback?.onProgressUpdate(PROGRESS_40)
            // A cancel raised while the upload was running ends the run here with code 4, before
            // the response is read.
            if (isStop) {
                LogUtil.d(TAG, "[startOptimized] isStop, return")
                callback?.onLoadFailed(4, 0, "stop optimized")
                return@uploadOptimize
            }
            // A null body means the upload failed; errorCode is the transport code from
            // uploadOptimize (1, 3, 4 or 6).
            if (uploadJson == null) {
                callback?.onLoadFailed(errorCode, 0, "upload response is null")
                return@uploadOptimize
            }

            // Server code from the decrypted upload JSON; a missing field counts as 0, the success
            // case.
            val uploadErrorCode = uploadJson.optInt("code", 0)
            val uploadErrorMessage = uploadJson.optString("message", "")
            when (uploadErrorCode) {
                // Server code 1 becomes listener code 2, with refusedType passed through as the
                // second argument.
                1 -> {
                    val refusedType = uploadJson.optInt("refusedType", 0)
                    LogUtil.d(TAG, "[startOptimized] [uploadOptimize] failure, ERROR_CODE_SENSITIVE : 1, refusedType:$refusedType")
                    callback?.onLoadFailed(2, refusedType, uploadErrorMessage)
                    return@uploadOptimize
                }
                // Server code 2 becomes listener code 7.
                2 -> {
                    LogUtil.d(TAG, "[startOptimized] [uploadOptimize] failure errorCode :$uploadErrorCode, message:${uploadJson.optString("message", "")}")
                    callback?.onLoadFailed(7, 0, uploadErrorMessage)
                    return@uploadOptimize
                }
                0 -> {
                    // optString returns an empty string for a missing key, so the check below
                    // catches both a missing and a blank id.
                    requestId = uploadJson.optString("requestId")
                    if (requestId.isNullOrEmpty()) {
                        callback?.onLoadFailed(4, 0, uploadErrorMessage)
                        LogUtil.e(TAG, "[startOptimized] [uploadOptimize] failure, requestId is empty!!!, message:$uploadErrorMessage")
                        return@uploadOptimize
                    }

                    // The size has to be read before recycle. After a successful upload the bitmap
                    // is recycled, so callers must not use it again once this point is reached.
                    val max = max(bitmap.width, bitmap.height)
                    bitmap.recycle()
                    callback?.onProgressUpdate(PROGRESS_50)
                    // Query Results
                    queryOptimize(requestId, max) { queryJson, queryErrorCode->
                        if (queryErrorCode != 8) {
                            // Code 8 (status 20) skips the 90 update and goes straight to the
                            // failure report.
                            callback?.onProgressUpdate(PROGRESS_90)
                        }
                        // uploadErrorCode is always 0 on this path.
                        dealQueryResult(queryJson, queryErrorCode, uploadErrorCode, upParams)
                    }
                }
                else -> {
                    LogUtil.d(TAG, "[startOptimized] [uploadOptimize] failure, errorCode :$uploadErrorCode, message:$uploadErrorMessage")
                    callback?.onLoadFailed(4, 0, uploadErrorMessage)
                    return@uploadOptimize
                }
            }
        }
    }

    /**
     * Sends a fire-and-forget GET to the cancel endpoint; the reply is closed unread and any
     * failure is ignored. The try only covers starting the coroutine, not the request itself.
     */
    private fun cancelOptimize() {
        LogUtil.d(TAG, "[cancelOptimize] requestId: $requestId")
        if (requestId.isNullOrEmpty()) {
            return
        }

        try {
            CoroutineScope(Dispatchers.IO).launch {
                val httpUrl = "${host}${getCancelUrl()}$requestId"
                val request = Request.Builder().url(httpUrl).build()
                httpClient.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {}
                    // Closing the response releases its connection back to the client.
                    override fun onResponse(call: Call, response: Response) { response.close() }
                })
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "[cancelOptimize] onFailure", e)
        }
    }

    /**
     * Polls the query result. Codes passed to [callback]: 0 success or cancelled, 1 unknown host,
     * 3 request failure, 4 optimize failure, 5 no network, 6 timeout, 8 no face.
     */
    private fun queryOptimize(requestId: String?, max: Int, callback: (JSONObject?, Int) -> Unit) {
        // Everything here runs on an IO coroutine, so the lambda and every listener call made
        // through it arrive on a background thread.
        CoroutineScope(Dispatchers.IO).launch {
            // Headers, including the timestamp, are built once and reused for every poll; encrypt
            // overwrites cipherInfo in this map on each pass.
            val requestHead = buildHeaders()
            val body = JSONObject().put("requestId", requestId)

            // curTime starts at 60000 and drops by 2000 per poll, so at most 30 requests are sent.
            // There is a 2000 ms wait before the first and 2000 ms between the others, which is
            // about 60 s plus request time.
            var curTime = QUERY_TIMEOUT
            var waitTime = FIRST_WAIT_TIME
            var index = 1
            try {
                delay(FIRST_WAIT_TIME)
                while (curTime > 0L) {
                    // Checked before each request, so a cancel takes effect within one wait
                    // interval plus one request.
                    if (isStop) {
                        LogUtil.d(TAG, "[queryOptimize] cancel optimized, return")
                        // Reset so the next run can poll. The 0 result reaches dealQueryResult
                        // with null JSON, which reports code 0 to any listener still attached.
                        isStop = false
                        callback(null, 0)
                        return@launch
                    }
                    if (!hasNetwork()) {
                        callback(null, 5)
                        return@launch
                    }
                    // Poll 1 reports 60 and poll k reports 60 + k, so poll 30 reports 90.
                    this@AiFaceHdEngine.callback?.onProgressUpdate(if (index == 1) PROGRESS_60 else PROGRESS_60 + index)

                    LogUtil.d(TAG, "[queryOptimize] requestId:$requestId, wait time ${waitTime}ms ,loop index = $index ")
                    curTime -= waitTime
                    index++
                    val cipherParam: String = encrypt(body, requestHead)
                    val start = System.currentTimeMillis()
                    val requestBody = RequestBody.create(MEDIA_TYPE.toMediaTypeOrNull(), cipherParam)
                    val httpUrl = "${host}${getQueryUrl()}"
                    // Blocking call; its exceptions land in the catches below.
                    val response = httpClient.newCall(buildRequest(httpUrl, requestHead, requestBody)).execute()
                    val result = response.body?.string()
                    // An HTTP error or an empty body stops polling with code 3 instead of
                    // retrying.
                    if (!response.isSuccessful || result.isNullOrEmpty()) {
                        LogUtil.d(TAG, "[queryOptimize] failure: ${response.code}, ${response.message}")
                        callback(null, 3)
                        return@launch
                    }

                    // A body that is not valid JSON throws in the parse and falls to the generic
                    // catch as code 4.
                    val decryptResult: String = decrypt(result)
                    val resultJson = JSONObject(decryptResult)
                    // A missing status reads as 0 and keeps polling.
                    when (val status = resultJson.optInt("status", 0)) {
                        0, 1 -> {
                            LogUtil.d(TAG, "[queryOptimize] index: $index status: $status ")
                            // After the last allowed poll curTime is 0, so no wait is made and the
                            // loop exits to the timeout report.
                            if (curTime > 0L) {
                                waitTime = WAIT_TIME
                                if (curTime < WAIT_TIME) { // Remaining time below one interval is raised to a full interval
                                    curTime = WAIT_TIME
                                }
                                delay(WAIT_TIME)
                            }
                        }
                        2 -> {
                            // start is reset on every poll, so cost measures only the final
                            // request, not the whole polling time.
                            val cost = System.currentTimeMillis() - start
                            LogUtil.d(TAG, "[queryOptimize] success, current cost ${cost}ms")
                            callback(resultJson, 0)
                            return@launch
                        }
                        4 -> {
                            val cost = System.currentTimeMillis() - start
                            LogUtil.d(TAG, "[queryOptimize] timeout status:$status, cost ${cost}ms")
                            callback(resultJson, 6)
                            return@launch
                        }
                        // Status 20 returns its JSON with code 8, so dealQueryResult reports the
                        // no-face failure.
                        20 -> {
                            val cost = System.currentTimeMillis() - start
                            LogUtil.d(TAG, "[queryOptimize] NOT_FACE status:$status, cost ${cost}ms")
                            callback(resultJson, 8)
                            return@launch
                        }
                        else -> {
                            LogUtil.d(TAG, "[queryOptimize] failure status:$status")
                            callback(resultJson, 4)
                            return@launch
                        }
                    }
                }

                // Reached only when every poll returned status 0 or 1, which leaves curTime at 0.
                if (curTime <= 0L) {
                    LogUtil.d(TAG, "[queryOptimize] timeout after ${QUERY_TIMEOUT}ms")
                    callback(null, 6)
                }
            } catch (e: UnknownHostException) {
                // Each catch maps its exception to the same codes that uploadOptimize uses.
                LogUtil.e(TAG, "[queryOptimize] failure - UnknownHostException:", e)
                callback(null, 1)
            } catch (e: SocketTimeoutException) {
                LogUtil.e(TAG, "[queryOptimize] failure - SocketTimeoutException:", e)
                callback(null, 6)
            } catch (e: IOException) {
                LogUtil.e(TAG, "[queryOptimize] failure - IOException:", e)
                callback(null, 3)
            } catch (e: Exception) {
                LogUtil.e(TAG, "[queryOptimize] failure failure - Exception:", e)
                callback(null, 4)
            }
        }
    }

    private fun uploadOptimize(
        bitmap: Bitmap,
        telephoto: Float,
        isFromCamera: Boolean,
        productId: String,
        cameraShootingParameters: String?,
        callback: (JSONObject?, Int) -> Unit
    ) {
        // Headers are built before encryption because encrypt writes cipherInfo into this map.
        val requestHead = buildHeaders()
        val base64 = BitmapUtils.bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG)
        val param = JSONObject()
        param.put("telephoto", telephoto)
        // If the encoding is null, putOpt leaves the img key out instead of storing null.
        param.putOpt("img", base64)
        param.put("width", bitmap.width)
        param.put("height", bitmap.height)
        param.put("product_id", productId)
        param.put("isFromCamera", isFromCamera)
        // A null shooting parameter is sent as an empty string.
        param.put("iso", cameraShootingParameters.orEmpty())
        LogUtil.d(TAG, "[uploadOptimize] productId: $productId isFromCamera: $isFromCamera iso:$cameraShootingParameters")

        try {
            // Encryption runs inside the try, so an EncryptException is reported as code 4.
            val cipherParam: String = encrypt(param, requestHead)
            val start = System.currentTimeMillis()
            val requestBody = RequestBody.create(MEDIA_TYPE.toMediaTypeOrNull(), cipherParam)
            val url = "${host}${getUploadUrl()}"
            val response = httpClient.newCall(buildRequest(url, requestHead, requestBody)).execute()
            val result = response.body?.string()
            // Success needs both a 2xx status and a non-empty body; anything else is code 3.
            if (response.isSuccessful && !result.isNullOrEmpty()) {
                val decryptResult: String = decrypt(result)
                val cost = System.currentTimeMillis() - start
                LogUtil.d(TAG, "[uploadOptimize] success, cost ${cost}ms")
                // The caller's handler runs inside this try, so an exception it throws is caught
                // below and the handler is called again with null and code 4.
                callback(JSONObject(decryptResult), 0)
            } else {
                LogUtil.d(TAG, "[uploadOptimize] failure: ${response.code}, ${response.message}")
                callback(null, 3)
            }
        } catch (e: UnknownHostException) {
            LogUtil.e(TAG, "[uploadOptimize] failure - UnknownHostException:", e)
            callback(null, 1)
        } catch (e: SocketTimeoutException) {
            LogUtil.e(TAG, "[uploadOptimize] failure - SocketTimeoutException:", e)
            callback(null, 6)
        } catch (e: IOException) {
            LogUtil.e(TAG, "[uploadOptimize] failure - IOException:", e)
            callback(null, 3)
        } catch (e: Exception) {
            LogUtil.e(TAG, "[uploadOptimize] failure - Exception:", e)
            callback(null, 4)
        }
    }

    internal fun dealQueryResult(
        queryJson: JSONObject?,
        queryErrorCode: Int,
        uploadErrorCode: Int,
        upParams: Triple<Float, Int, Int>
    ) {
        // Null JSON covers a cancel (0), transport errors and the poll timeout; the poll's code is
        // passed on unchanged.
        if (queryJson == null) {
            callback?.onLoadFailed(queryErrorCode, 0, "query response is null")
            return
        }

        // Codes 6 and 8 arrive here together with the server JSON from statuses 4 and 20.
        when (queryErrorCode) {
            1 -> {
                callback?.onLoadFailed(queryErrorCode, 0, "network has error")
                return
            }
            6 -> {
                callback?.onLoadFailed(queryErrorCode, 0, "server timeout")
                return
            }
            8 -> {
                callback?.onLoadFailed(queryErrorCode, 0, "not face error")
                return
            }
            else -> {
                // A non-zero server code is reported as a general failure (4).
                val errorCode = queryJson.optInt("code", 0)
                // An unknown poll status (code 4) also ends up in this branch and fails either on
                // its code or on its status.
                if (errorCode != 0) {
                    callback?.onLoadFailed(4, 0, "")
                    return
                }

                when (queryJson.optInt("status", 0)) {
                    2 -> {
                        // Only code 0 with status 2 produces an image. The current listener is
                        // passed on, so one cleared by cancelProcess drops the result.
                        generateOutputBitmap(queryJson, upParams, callback)
                    }
                    else -> {
                        callback?.onLoadFailed(4, 0, "")
                        return
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh mutable map for each upload or poll run; the timestamp is taken once here.
     */
    private fun buildHeaders(): HashMap<String, String> {
        val now = System.currentTimeMillis()
        val headers = hashMapOf<String, String>()
        headers[HEADER_MODEL] = Build.MODEL
        headers[HEADER_TIMESTAMP] = (now).toString()
        headers[HEADER_SDK_VERSION] = Build.VERSION.SDK_INT.toString()
        // Device identifier for the GUID type, stored under deviceId.
        val stdId = StdIDSDK.getStdIds(context, StdIDInfo.Type_GUID)
        headers[HEADER_DEVICE_ID] = stdId.GUID
        // Country of the first configured locale. Any failure gives an empty region instead of
        // stopping the request.
        val runCatching = runCatching {
            return@runCatching context.resources.configuration.locales[0].country
        }
        if (runCatching.isSuccess) {
            LogUtil.d(TAG, "[build] Successfully obtained request")
        }
        if (runCatching.exceptionOrNull() != null) {
            LogUtil.e(TAG, "[build] Failed to retrieve request parameters")
        }
        headers[HEADER_REGION] = runCatching.getOrDefault("")
        return headers
    }

    /**
     * Adds each header, then posts the body to url. The map must already hold cipherInfo, so
     * encrypt has to run first.
     */
    private fun buildRequest(url: String, requestHead: HashMap<String, String>, requestBody: RequestBody): Request {
        val request = Request.Builder()
        requestHead.forEach { val (key, value) = it
            request.addHeader(key, value)
        }
        request.url(url).post(requestBody)
        return request.build()
    }

    /**
     * Acquires a session with the salted ECIES parameters, encrypts the JSON text for the scene,
     * and stores the session header in requestHead as cipherInfo so it travels with the body. The
     * finally releases the session even when encryption throws.
     */
    @Throws(EncryptException::class)
    private fun encrypt(body: JSONObject, requestHead: HashMap<String, String>): String {
        val session = Crypto.acquireSession(CRYPTO_BIZ, buildEciesParams())
        try {
            val cipherInfo = session.encrypt(body.toString(), CRYPTO_SCENE)
            requestHead["cipherInfo"] = session.getHeader(CRYPTO_SCENE)
            return cipherInfo
        } finally {
            Crypto.releaseSession(session)
        }
    }

    /**
     * Decrypts only text that contains "cipher"; any other text, such as a plain error body, is
     * passed through unchanged and then parsed as JSON by the caller.
     */
    @Throws(EncryptException::class)
    private fun decrypt(result: String): String =
        if (result.contains(CIPHER)) {
            // Unlike encrypt, this acquires the session without negotiation parameters.
            val session = Crypto.acquireSession(CRYPTO_BIZ)
            val result = session.decrypt(result, CRYPTO_SCENE)
            Crypto.releaseSession(session)
            result
        } else {
            LogUtil.d(TAG, "[decrypt] body not value for cipher !!!")
            result
        }

    /**
     * One ECIES parameter set keyed by the scene, with salt enabled and the business name as info.
     */
    private fun buildEciesParams(): Map<String, NegotiationParam?> {
        val eciesParams = EciesNegotiationParam()
        eciesParams.setUseSalt(true)
        eciesParams.setInfo(CRYPTO_BIZ)
        val params: MutableMap<String, NegotiationParam?> = HashMap<String, NegotiationParam?>()
        params[CRYPTO_SCENE] = eciesParams
        return params
    }

    /**
     * Reads the base64 image, decodes it, and passes it through getUpSampledBitmap to onCompleted.
     * callback is whatever listener was current when dealQueryResult ran.
     */
    private fun generateOutputBitmap(dataJson: JSONObject, upParams: Triple<Float, Int, Int>, callback: AihdResultCallback?) {
        val data: String? = dataJson.getString("image")
        if (data == null) {
            LogUtil.e(TAG, "[generateOutputBitmap] data is null, optimized failure")
            callback?.onLoadFailed(4)
            return
        }

        try {
            // A null byte array from the base64 helper is reported as code 4.
            val bytes = BitmapUtils.base64ToBytes(data)
            bytes?.let {
                val bitmap = BitmapFactory.decodeByteArray(it, 0, it.size)
                // This runs on the poll's IO thread, so the subclass's upsampling and the
                // listener's onCompleted both run off the main thread.
                val upSampledBitmap = getUpSampledBitmap(bitmap, upParams)
                callback?.onCompleted(upSampledBitmap)
            } ?: run {
                LogUtil.e(TAG, "[generateOutputBitmap] data is null")
                callback?.onLoadFailed(4)
            }
        } catch (e: IOException) {
            LogUtil.e(TAG, "[generateOutputBitmap] optimized failure", e)
            callback?.onLoadFailed(4)
        }
    }

    /**
     * Uses the monitor's validated state; it is checked before the upload and before every poll.
     */
    private fun hasNetwork(): Boolean {
        return NetworkMonitor.isNetworkValidated()
    }
}
