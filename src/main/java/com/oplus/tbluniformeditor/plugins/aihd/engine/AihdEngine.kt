/*
 * Defines an abstract engine that sends one image to a remote service for enhancement and returns
 * the result through AihdResultCallback. startOptimized first checks the network, then
 * JPEG-encodes the bitmap, encrypts it and posts it to host plus uploadUrl with a blocking call on
 * the caller's thread. The upload reply gives a requestId, which queryOptimize polls on a
 * Dispatchers.IO coroutine until the server reports success, failure or a time budget runs out.
 * dealQueryResult then hands the returned base64 image to the subclass's getUpSampledBitmap.
 * cancelProcess sets the shared isStop flag, fires a cancel request for the stored requestId and
 * clears the callback, so later results are dropped.
 */
package com.oplus.tbluniformeditor.plugins.aihd.engine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import com.allawn.cryptography.Crypto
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
 * AihdEngine
 * <p>
 * AihdEngine 基类，负责将图像加密上传到服务端进行优化、轮询查询结果并通过回调返回。
 */
abstract class AihdEngine(
    val context: Context,
    private var host: String,
    @JvmField var callback: AihdResultCallback?
) : IAihdEngine {
    /**
     * Holds the id from the last upload reply that had code 0; cancelOptimize reads it, and it
     * stays null or empty until such an upload succeeds.
     */
    private var requestId: String? = null
    /**
     * One client serves upload, polling and cancel: 30 s read timeout and 10 s connect timeout, so
     * a stalled request ends as SocketTimeoutException and is mapped to error 6.
     */
    private val httpClient: OkHttpClient
    /**
     * Set by cancelProcess and checked after the upload and before each poll. startOptimized and
     * the poll loop reset it to false.
     */
    @Volatile
    private var isStop = false

    /**
     * Subclasses supply these three paths, and each is appended directly to host with no separator
     * added.
     */
    abstract val uploadUrl: String
    abstract val queryUrl: String
    /**
     * cancelOptimize appends the requestId straight after this path, so it must end where the id
     * can follow.
     */
    abstract val cancelUrl: String

    companion object {
        const val MAX_LIMIT = 4096
        const val TAG = "AihdEngine"
        private const val BITMAP_LENGTH_THRESHOLD = 512
        private const val DEFAULT_TIMEOUT = 10L
        private const val WAIT_TIME = 2000L
        private const val FIRST_WAIT_TIME_3S = 3000L
        private const val FIRST_WAIT_TIME_6S = 6000L
        private const val QUERY_TIMEOUT = 60000L
        private const val READ_TIMEOUT = 30L
        private const val CIPHER = "cipher"
        private const val HEADER_MODEL = "model"
        private const val HEADER_TIMESTAMP = "timestamp"
        private const val HEADER_SDK_VERSION = "sdkVersion"
        private const val HEADER_DEVICE_ID = "deviceId"
        private const val HEADER_REGION = "region"
        private const val MEDIA_TYPE = "application/json; charset=utf-8"
        private const val PROGRESS_25 = 25
        private const val PROGRESS_40 = 40
        private const val PROGRESS_50 = 50
        private const val PROGRESS_60 = 60
        private const val PROGRESS_90 = 90
        private const val CRYPTO_BIZ = "biz_aihd"
        private const val CRYPTO_SCENE = "aihd_scene"
        private const val PRODUCT_ID_DOMESTIC = "2268"
        private const val PRODUCT_ID_EXPORT = "50065"
    }

    /**
     * The client must exist before the first request; it is built once per engine and reused by
     * every call.
     */
    init {
        val builder = OkHttpClient().newBuilder()
        httpClient = builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .build()
    }

    /**
     * startOptimized
     *
     * 开始优化
     *
     * @param bitmap   输入位图
     * @param telephoto 焦段
     * @param upParams 上采样参数
     */
    override fun startOptimized(
        bitmap: Bitmap,
        telephoto: Float,
        upParams: Triple<Float, Int, Int>,
        isFromCamera: Boolean,
        productId: String,
        iso: String?
    ) {
        isStop = false
        // With no validated network, startOptimized reports error 5 before any encoding or
        // encryption happens.
        if (!hasNetwork()) {
            callback?.onLoadFailed(5)
            return
        }
        // Progress runs 25 before upload, 40 after it, 50 before polling, 60 and up while polling,
        // and 90 once polling ends.
        callback?.onProgressUpdate(PROGRESS_25)
        // uploadOptimize uses a blocking execute, so this lambda runs on the calling thread before
        // startOptimized returns.
        uploadOptimize(bitmap, telephoto, isFromCamera, productId, iso) { response, errorCode ->
            callback?.onProgressUpdate(PROGRESS_40)
            // A cancel that arrives during the upload is noticed here and reported as error 4.
            // cancelProcess also clears callback, so this report reaches a callback only if one
            // has been set again.
            if (isStop) {
                LogUtil.d("AihdEngine", "[startOptimized] isStop, return")
                callback?.onLoadFailed(
                    4,
                    0,
                    "stop optimized"
                )
                return@uploadOptimize
            }
            // A null reply carries the transport error chosen in uploadOptimize: 1 for unknown
            // host, 6 for timeout, 3 for HTTP or I/O failure, and 4 for any other exception.
            if (response == null) {
                callback?.onLoadFailed(errorCode, 0, "upload response is null")
                return@uploadOptimize
            }
            val code = response.optInt("code", 0)
            val message = response.optString("message", "")
            // Server code 1 means the image was refused as sensitive. The callback gets error 2
            // along with the server's refusedType.
            if (code == 1) {
                val refusedType = response.optInt("refusedType", 0)
                LogUtil.d(
                    "AihdEngine",
                    "[startOptimized] [uploadOptimize] failure, ERROR_CODE_SENSITIVE : 1, refusedType:" + refusedType
                )
                callback?.onLoadFailed(
                    2,
                    refusedType,
                    message
                )
                return@uploadOptimize
            }
            // Server code 2 is passed on as error 7 with the server message.
            if (code == 2) {
                LogUtil.d(
                    "AihdEngine",
                    "[startOptimized] [uploadOptimize] failure errorCode :" + code + ", message:" + response.optString(
                        "message",
                        ""
                    )
                )
                callback?.onLoadFailed(
                    7,
                    0,
                    message
                )
                return@uploadOptimize
            }
            // Any other nonzero code is reported as the generic error 4.
            if (code != 0) {
                LogUtil.d(
                    "AihdEngine",
                    "[startOptimized] [uploadOptimize] failure, errorCode :" + code + ", message:" + message
                )
                callback?.onLoadFailed(
                    4,
                    0,
                    message
                )
                return@uploadOptimize
            }
            // optString returns an empty string when the key is missing, so a reply without a
            // requestId is caught by the empty check below.
            requestId = response.optString("requestId")
            val currentRequestId = requestId
            if (currentRequestId.isNullOrEmpty()) {
                callback?.onLoadFailed(4, 0, message)
                LogUtil.e(
                    "AihdEngine",
                    "[startOptimized] [uploadOptimize] failure, requestId is empty!!!, message:" + message
                )
                return@uploadOptimize
            }
            // The long side is read here because it picks the first poll delay: 3 s for 512 px or
            // less, 6 s above that.
            val length = max(bitmap.width, bitmap.height)
            // The caller's bitmap is recycled only on this success path. Callers must not touch it
            // after a successful upload, but still own it if the upload fails.
            bitmap.recycle()
            callback?.onProgressUpdate(PROGRESS_50)
            // Polling runs on a separate IO coroutine, so this lambda, and any callbacks it makes,
            // run off the caller's thread.
            queryOptimize(currentRequestId, length) { result, failureCode ->
                callback?.onProgressUpdate(PROGRESS_90)
                dealQueryResult(result, failureCode, code, upParams)
            }
        }
    }

    /**
     * 处理查询结果
     */
    private fun dealQueryResult(
        result: JSONObject?,
        failureCode: Int,
        errorCode: Int,
        upParams: Triple<Float, Int, Int>,
    ) {
        // A null result comes from cancellation (code 0), HTTP or I/O failure, network loss or
        // timeout, and its failureCode is passed on unchanged.
        if (result == null) {
            callback?.onLoadFailed(
                failureCode,
                0,
                "query response is null"
            )
            return
        }
        // Only 1 and 6 end the request here when a result is present; failureCode 4 with a result
        // still goes through the code and status checks below.
        when (failureCode) {
            1 -> {
                callback?.onLoadFailed(
                    failureCode,
                    0,
                    "network has error"
                )
                return
            }

            6 -> {
                callback?.onLoadFailed(
                    failureCode,
                    0,
                    "server timeout"
                )
                return
            }
        }
        // Any nonzero code in the query body fails with the generic error 4.
        val code = result.optInt("code", 0)
        if (code != 0) {
            callback?.onLoadFailed(4, 0, "")
            return
        }
        // Only status 2 means the image is ready. Any other status is reported as error 3.
        val status = result.optInt("status", 0)
        if (status != 2) {
            callback?.onLoadFailed(3, 0, "")
            return
        }
        // The callback is passed in explicitly rather than read from the field inside
        // generateOutputBitmap.
        generateOutputBitmap(result, upParams, callback)
    }

    /**
     * uploadOptimize
     *
     * 上传优化
     */
    private fun uploadOptimize(
        bitmap: Bitmap,
        telephoto: Float,
        isFromCamera: Boolean,
        productId: String,
        iso: String?,
        onResult: (response: JSONObject?, errorCode: Int) -> Unit
    ) {
        // The headers map is also written by encrypt, which adds cipherInfo, so it must exist
        // before encryption and be the same map passed to buildRequest.
        val headers = buildHeaders()

        // 位图转base64
        val bitmapBase64 = BitmapUtils.bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG)

        // 构建请求参数
        val jsonObject = JSONObject().apply {
            put("telephoto", telephoto)
            // putOpt leaves the key out when the base64 result is null, rather than storing a null
            // value.
            putOpt("img", bitmapBase64)
            put("width", bitmap.width)
            put("height", bitmap.height)
            put("product_id", productId)
            put("isFromCamera", isFromCamera)
            // A missing ISO value is sent as an empty string so the field is always present.
            put("iso", iso ?: "")
        }
        LogUtil.d(
            "AihdEngine",
            "[uploadOptimize] productId: " + productId
                    + " isFromCamera: " + isFromCamera + " iso:" + iso
        )
        // Each outcome ends in exactly one onResult call. The more specific network exceptions are
        // caught before IOException so they keep their own codes.
        try {
            // Encryption runs before the request is built because it adds the cipherInfo header to
            // the map buildRequest copies from.
            val encryptBody = encrypt(jsonObject, headers)
            val startTime = System.currentTimeMillis()
            // 发送 HTTP POST 请求
            val requestBody = RequestBody.create(
                MEDIA_TYPE.toMediaTypeOrNull(),
                encryptBody
            )
            val call = httpClient.newCall(buildRequest(host + uploadUrl, headers, requestBody))
            val response = call.execute()
            val responseBody = response.body?.string()
            // A successful HTTP status with an empty body counts as failure code 3, the same as a
            // non-2xx reply.
            if (response.isSuccessful && !responseBody.isNullOrEmpty()) {
                val decryptResult = decrypt(responseBody)
                val responseJson = JSONObject(decryptResult)
                val endTime = System.currentTimeMillis()
                LogUtil.d(
                    "AihdEngine",
                    "[uploadOptimize] success, cost " + (endTime - startTime) + "ms"
                )
                onResult(responseJson, 0)
            } else {
                LogUtil.d(
                    "AihdEngine",
                    "[uploadOptimize] failure: " + response.code + ", " + response.message
                )
                onResult(null, 3)
            }
        } catch (e: UnknownHostException) {
            LogUtil.e("AihdEngine", "[uploadOptimize] failure - UnknownHostException:", e)
            onResult(null, 1)
        } catch (e: SocketTimeoutException) {
            LogUtil.e("AihdEngine", "[uploadOptimize] failure - SocketTimeoutException:", e)
            onResult(null, 6)
        } catch (e: IOException) {
            LogUtil.e("AihdEngine", "[uploadOptimize] failure - IOException:", e)
            onResult(null, 3)
        } catch (ex: Exception) {
            LogUtil.e("AihdEngine", "[uploadOptimize] failure - Exception:", ex)
            onResult(null, 4)
        }
    }

    /**
     * 构建请求协议
     */
    private fun buildRequest(url: String, headers: HashMap<String, String>, body: RequestBody)
    : Request {
        // addHeader appends rather than replaces, but the map holds each key once, so no header is
        // sent twice.
        val requestBuilder = Request.Builder()
        // 添加请求头
        for ((key, value) in headers) {
            requestBuilder.addHeader(key, value)
        }
        return requestBuilder.url(url).post(body).build()
    }


    /**
     * 查询每次等待时间：首次等待时间，后面每次2秒
     */
    private fun queryOptimize(
        requestId: String,
        bitmapMaxLength: Int,
        operator: (response: JSONObject?, errorCode: Int) -> Unit
    ) {
        // Each call starts a new scope that nothing else holds, so the loop stops only through
        // isStop, a final status, an exception or the time budget.
        CoroutineScope(Dispatchers.IO).launch {
            val headers = buildHeaders()
            val jsonObject = JSONObject().put("requestId", requestId)
            // loopCount is the number of the next query request; it is 1 before the first and is
            // increased right after the progress update.
            var loopCount = 1
            // The 60 000 ms budget is reduced by each planned wait, not by measured time, so
            // request time does not count. An image over 512 px waits 6000 ms and then 27 more
            // 2000 ms waits, and the budget reaches 0 after the 28th request.
            var remainingTime = QUERY_TIMEOUT
            var waitTime: Long
            // This reads loopCount when it is called, so only the wait before the first request
            // uses the longer 3 s or 6 s delay.
            fun calculateWaitTime(): Long {
                return if (loopCount == 1) {
                    // 第一次等待
                    if (bitmapMaxLength <= BITMAP_LENGTH_THRESHOLD) {
                        // 长边长度为 <= 512 的图像，第一次请求的等待时间为 3s
                        FIRST_WAIT_TIME_3S
                    } else {
                        // 长边长度为 > 512 的图像，第一次请求的等待时间为 6s
                        FIRST_WAIT_TIME_6S
                    }
                } else {
                    // 从第 2 次请求开始，每次等待时间为 2 秒
                    WAIT_TIME
                }
            }
            try {
                // 在发起第 1 次请求前进行等待
                when {
                    remainingTime <= 0 -> {
                        LogUtil.d(
                            "AihdEngine",
                            "[queryOptimize] timeout after " + QUERY_TIMEOUT + "ms"
                        )
                        operator(null, 6)
                        return@launch
                    }

                    else -> {
                        waitTime = calculateWaitTime()
                        // 剩余时间不足一次等待时，按本次等待时间计
                        if (remainingTime < waitTime) {
                            remainingTime = waitTime
                        }
                        delay(waitTime)
                    }
                }
                while (true) {
                    // A cancel found here clears the flag so the next startOptimized is not
                    // stopped at once, and reports a null result with code 0.
                    if (isStop) {
                        LogUtil.d("AihdEngine", "[queryOptimize] cancel optimized, return")
                        isStop = false
                        operator(null, 0)
                        return@launch
                    }
                    // The network is checked again before every poll, and losing it ends polling
                    // with error 5.
                    if (!hasNetwork()) {
                        operator(null, 5)
                        return@launch
                    }
                    if (loopCount == 1) {
                        callback?.onProgressUpdate(PROGRESS_60)
                    } else {
                        // The second request reports 62, the third 63, and so on. The longest run,
                        // 30 requests, ends at 90.
                        callback?.onProgressUpdate(PROGRESS_60 + loopCount)
                    }
                    LogUtil.d(
                        "AihdEngine",
                        "[queryOptimize] requestId:" + requestId + ", wait time "
                                + waitTime + "ms ,loop index = " + loopCount + " "
                    )
                    // 扣除本次已等待的时间
                    remainingTime -= waitTime
                    // index 表示请求次数，首次请求后更新为2，第二次请求后更新为3,与 status 状态无关
                    loopCount++
                    val encryptBody = encrypt(jsonObject, headers)
                    // 开始时间
                    val startTime = System.currentTimeMillis()
                    // 发送 HTTP POST 请求
                    val response: Response = httpClient.newCall(
                        buildRequest(
                            host + queryUrl,
                            headers,
                            RequestBody.create(MEDIA_TYPE.toMediaTypeOrNull(), encryptBody)
                        )
                    ).execute()
                    // Each poll re-encrypts the same requestId body and reuses the headers from
                    // the start of polling. The timestamp header stays the same, while cipherInfo
                    // is replaced on each request.
                    val responseBody = response.body?.string()
                    // 判断返回结果 status 状态：UNKNOWN(0):未知
                    // PROCESSING(1):处理中 SUCCESS(2)：成功 4：超时
                    if (!response.isSuccessful || responseBody.isNullOrEmpty()) {
                        LogUtil.d(
                            "AihdEngine",
                            "[queryOptimize] failure: " + response.code + ", " + response.message
                        )
                        // A non-2xx reply or empty body on any poll ends polling with error 3; it
                        // is not retried.
                        operator(null, 3)
                        return@launch
                    }
                    // decrypt passes plain-text bodies through, so the JSON parse works on both
                    // encrypted and plain replies.
                    val decryptResult = decrypt(responseBody)
                    val responseJson = JSONObject(decryptResult)
                    val status = responseJson.optInt("status", 0)
                    when (status) {
                        // Status 0 (unknown) and status 1 (processing) both lead to another wait,
                        // unless the budget is already used up.
                        1, 0 -> {
                            LogUtil.d(
                                "AihdEngine",
                                "[queryOptimize] index: " + loopCount + " status: " + status + " "
                            )
                            // 判断是否超时
                            if (remainingTime <= 0) {
                                // Leaving the loop here goes to the budget-timeout report below,
                                // with error 6 and a null result.
                                break
                            } else {
                                // 更新下次需要等待的时间
                                waitTime = calculateWaitTime()
                                if (remainingTime < waitTime) {
                                    remainingTime = waitTime
                                }
                                delay(waitTime)
                            }
                        }

                        // startTime is set just before this request, so the logged cost covers
                        // only the final poll, not the whole wait.
                        2 -> {
                            val endTime = System.currentTimeMillis()
                            LogUtil.d(
                                "AihdEngine",
                                "[queryOptimize] success, current cost " + (endTime - startTime) + "ms"
                            )
                            operator(responseJson, 0)
                            return@launch
                        }

                        // A server-side timeout returns the JSON together with code 6, and
                        // dealQueryResult reports it as "server timeout".
                        4 -> {
                            val endTime = System.currentTimeMillis()
                            LogUtil.d(
                                "AihdEngine",
                                "[queryOptimize] timeout status:" + status + ", cost " + (endTime - startTime) + "ms"
                            )
                            operator(responseJson, 6)
                            return@launch
                        }

                        else -> {
                            // Unknown statuses return the JSON with code 4, so dealQueryResult
                            // still checks its code and status.
                            LogUtil.d("AihdEngine", "[queryOptimize] failure status:" + status)
                            operator(responseJson, 4)
                            return@launch
                        }
                    }
                }
                // Reached only through the break above, when the last planned wait used up the
                // budget.
                LogUtil.d("AihdEngine", "[queryOptimize] timeout after " + QUERY_TIMEOUT + "ms")
                operator(null, 6)
            } catch (e: UnknownHostException) {
                LogUtil.e("AihdEngine", "[queryOptimize] failure - UnknownHostException:", e)
                operator(null, 1)
            } catch (e: SocketTimeoutException) {
                LogUtil.e("AihdEngine", "[queryOptimize] failure - SocketTimeoutException:", e)
                operator(null, 6)
            } catch (e: IOException) {
                LogUtil.e("AihdEngine", "[queryOptimize] failure - IOException:", e)
                operator(null, 3)
            } catch (ex: Exception) {
                LogUtil.e("AihdEngine", "[queryOptimize] failure failure - Exception:", ex)
                operator(null, 4)
            }
        }
    }

    /**
     * 取消优化
     */
    private fun cancelOptimize() {
        // Without a stored requestId there is nothing to cancel on the server, and the method
        // returns without sending anything.
        LogUtil.d("AihdEngine", "[cancelOptimize] requestId: $requestId")
        val currentRequestId = requestId
        if (currentRequestId.isNullOrEmpty()) {
            return
        }
        try {
            // The cancel request is sent in the background. Its failures are ignored and the
            // response is closed so its connection is released.
            CoroutineScope(Dispatchers.IO).launch {
                // This builds a plain GET: no headers from buildHeaders and no encrypted body.
                val request = Request.Builder().url(host + cancelUrl + requestId).build()
                httpClient.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {}
                    override fun onResponse(call: Call, response: Response) { response.close() }
                })
            }
        } catch (ex: Exception) {
            LogUtil.e("AihdEngine", "[cancelOptimize] onFailure", ex)
        }
    }

    /**
     * 加密请求数据，并将密文头写入请求头
     */
    private fun encrypt(json: JSONObject, headers: HashMap<String, String>): String {
        // Every call gets a fresh session from the business key and ECIES parameters, and the
        // finally block releases it even if encryption throws.
        val session = Crypto.acquireSession(CRYPTO_BIZ, buildEciesParams())
        try {
            val cipher = session.encrypt(json.toString(), CRYPTO_SCENE)
            val cipherInfo = session.getHeader(CRYPTO_SCENE)
            // The cipherInfo header written here is what lets the server read the ciphertext
            // returned by this method.
            headers["cipherInfo"] = cipherInfo
            return cipher
        } finally {
            Crypto.releaseSession(session)
        }
    }

    private fun decrypt(body: String): String {
        // 判断是不是密文json数据
        if (!body.contains(CIPHER)) {
            // A body without the substring "cipher" is treated as plain JSON and returned
            // unchanged. Any body that contains it, even by chance, is sent to decryption.
            LogUtil.d("AihdEngine", "[decrypt] body not value for $CIPHER !!!")
            return body
        }
        // Decryption gets its session without negotiation parameters, unlike encrypt.
        val session = Crypto.acquireSession(CRYPTO_BIZ)
        val plain = session.decrypt(body, CRYPTO_SCENE)
        Crypto.releaseSession(session)
        return plain
    }

    /**
     * Builds ECIES settings with salt enabled and the business name as info, keyed by the scene
     * name that encrypt and getHeader also use.
     */
    private fun buildEciesParams(): Map<String, NegotiationParam> =
        EciesNegotiationParam().apply {
            setUseSalt(true)
            setInfo(CRYPTO_BIZ)
        }.let { ecies ->
            HashMap<String, NegotiationParam>().apply {
                put(CRYPTO_SCENE, ecies)
            }
        }

    /**
     * 拼接请求头
     */
    private fun buildHeaders(): HashMap<String, String> {
        // These headers are rebuilt for each upload and each polling run, so the timestamp is the
        // time the map was built, not the time a request was sent.
        val headers = HashMap<String, String>().apply {
            put(HEADER_MODEL, Build.MODEL)
            put(HEADER_TIMESTAMP, System.currentTimeMillis().toString())
            put(HEADER_SDK_VERSION, Build.VERSION.SDK_INT.toString())
            put(
                HEADER_DEVICE_ID,
                StdIDSDK.getStdIds(context, StdIDInfo.Type_GUID).GUID
            )
        }
        // The region is the country of the first configured locale. Any failure reading it leaves
        // an empty region header instead of stopping the request.
        val region = kotlin.runCatching {
            context.resources.configuration.locales.get(0).country
        }.onSuccess {
            LogUtil.d("AihdEngine", "[build] Successfully obtained request")
        }.onFailure {
            LogUtil.e("AihdEngine", "[build] Failed to retrieve request parameters")
        }.getOrDefault("")
        headers[HEADER_REGION] = region
        return headers
    }

    private fun hasNetwork(): Boolean {
        return NetworkMonitor.isNetworkValidated()
    }

    /**
     * 取消处理，终止当前操作
     */
    override fun cancelProcess() {
        LogUtil.d(TAG, "[cancelProcess]")
        // The flag is set before the cancel request and before clearing the callback, so an upload
        // or poll in progress sees it at its next check.
        isStop = true
        cancelOptimize()
        // After this no progress, failure or completion reaches the old callback, because every
        // report goes through callback?.
        callback = null
    }

    override fun close() {
        super.close()
    }

    /**
     * Scales so the long side equals maxSide and keeps the aspect ratio. Example: 4000x3000 with
     * maxSide 2048 gives factor 0.512 and a 2048x1536 result. Images already within the limit are
     * returned as the same object, not a copy.
     */
    fun getScaleBitmap(originBitmap: Bitmap, maxSide: Int): Bitmap {
        val originalWidth = originBitmap.width
        val originalHeight = originBitmap.height
        val maxLength = max(originalWidth, originalHeight)

        if (maxLength <= maxSide) {
            LogUtil.d(TAG, "[getScaleBitmap] Image less than or equal to $maxSide")
            return originBitmap
        }
        // The float product is truncated by toInt, so the short side can come out one pixel
        // smaller than exact rounding would give.
        val scaleFactor = maxSide.toFloat() / maxLength
        return Bitmap.createScaledBitmap(
            originBitmap,
            (originalWidth * scaleFactor).toInt(),
            (originalHeight * scaleFactor).toInt(),
            true
        )
    }

    /**
     * 生成输出位图
     */
    private fun generateOutputBitmap(
        result: JSONObject,
        upParams: Triple<Float, Int, Int>,
        callback: AihdResultCallback?
    ) {
        // The image arrives as a base64 string in the "image" field of the final query JSON.
        val data = result.getString("image")
        if (data == null) {
            LogUtil.e("AihdEngine", "[generateOutputBitmap] data is null, optimized failure")
            callback?.onLoadFailed(4)
            return
        }
        try {
            // A null decode result, as well as an IOException, is reported as error 4.
            val bytes = BitmapUtils.base64ToBytes(data)
            bytes?.let {
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                // The subclass receives upParams unchanged from startOptimized and decides the
                // final scaling; its result is passed to onCompleted on the polling thread.
                val result = getUpSampledBitmap(bitmap, upParams)
                callback?.onCompleted(result)
            } ?: run {
                LogUtil.e("AihdEngine", "[generateOutputBitmap] data is null")
                callback?.onLoadFailed(4)
            }
        } catch (e: IOException) {
            LogUtil.e("AihdEngine", "[generateOutputBitmap] optimized failure", e)
            callback?.onLoadFailed(4)
        }
    }

    /**
     * Subclasses turn the decoded server image into the final output, using the three values
     * passed in as upParams to startOptimized.
     */
    abstract fun getUpSampledBitmap(
        bitmap: Bitmap,
        upParams: Triple<Float, Int, Int>
    ): Bitmap
}
