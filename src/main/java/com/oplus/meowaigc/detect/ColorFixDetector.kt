/*
 * Sends a colour-fix job for a blended image and its mask to a remote HTTPS service and returns
 * the outcome as a JSONObject with code, specificCode and msg fields. process drives each job. It
 * registers the calling thread and a cancel flag under the job's uuid and builds one shared header
 * map. It then uploads both bitmaps and polls the inference endpoint until the server reports a
 * result or an error, or 30 attempts pass, before decoding the returned Base64 mask into a Bitmap.
 * Every request body is encrypted, and every response containing "cipher" is decrypted, through a
 * Crypto session for the "biz_aihd" host and "aihd_scene" scene set up in init. cancel may be
 * called from another thread: it flips the flag, notifies the server and interrupts the worker.
 */
package com.oplus.meowaigc.detect

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.icu.util.TimeZone
import android.os.Build
import android.os.Handler
import com.allawn.cryptography.Crypto
import com.allawn.cryptography.Session
import com.allawn.cryptography.entity.CryptoInitParameters
import com.allawn.cryptography.entity.EncryptAlgorithmEnum
import com.allawn.cryptography.entity.NegotiationAlgorithmEnum
import com.allawn.cryptography.entity.SceneConfig
import com.oplus.aiunit.vision.CommonMathUtils
import com.oplus.meowaigc.ErrorCode
import com.oplus.meowaigc.PluginLog
import com.oplus.meowaigc.SystemProperties
import com.oplus.meowaigc.utils.AIEraseUrlHelper
import com.oplus.meowaigc.utils.ImageUtil
import com.oplus.meowaigc.utils.NetworkUtil
import com.oplus.stdid.bean.StdIDInfo
import com.oplus.stdid.sdk.StdIDSDK
import java.net.SocketTimeoutException
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

class ColorFixDetector(private val hostCtx: Context) {
    /**
     * Both maps live in the companion, so they are shared by every instance; a uuid cancelled
     * through one detector is also seen by another detector's isStopped.
     */
    companion object {
        private const val TAG = "ColorFixDetector"
        // 用于取消任务的状态管理
        private val cancelFlags = ConcurrentHashMap<String, Boolean>()

        // 用于在取消时中断工作线程
        private val threadsByUuid = ConcurrentHashMap<String, Thread>()
    }

    /**
     * Built on first use; a read or connect that exceeds 20 seconds surfaces as
     * SocketTimeoutException, which the upload and infer jobs turn into a kErrorTimeOut result.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient().newBuilder()
            .readTimeout(20, TimeUnit.SECONDS) // 读取超时时间
            .connectTimeout(20, TimeUnit.SECONDS) // 连接超时时间
            .build()
    }

    /**
     * First read inside init, after StdIDSDK.init has run. Any failure or missing id falls back to
     * an empty string instead of throwing from the constructor.
     */
    private val duid: String by lazy {
        try {
            // 获取 DUID
            val stdIDInfo = StdIDSDK.getStdIds(hostCtx, StdIDInfo.Type_DUID)
            stdIDInfo?.duid ?: ""
        } catch (_: Throwable) {
            ""
        }
    }

    private val timeZone: String by lazy {
        try {
            // The integer division truncates toward zero, so a raw offset of 19800000 ms gives "5"
            // and -12600000 ms gives "-3". rawOffset is the standard offset and does not include
            // daylight saving.
            val now = TimeZone.getDefault()
            // 1. 将偏移量（毫秒）除以3600000，得到偏移量（小时）。
            val offsetInHours = now.rawOffset / 3600000
            // 2. 将小时偏移量转为字符串
            offsetInHours.toString()
        } catch (_: Throwable) {
            ""
        }
    }

    private val region: String by lazy {
        try {
            // Falls back to "IN" both when the property is unset and when reading it throws.
            SystemProperties.getSystemProperty("persist.sys.oplus.region", "IN")
        } catch (_: Throwable) {
            "IN"
        }
    }

    private val otaVersion: String by lazy {
        try {
            SystemProperties.getSystemProperty("ro.build.version.ota", "")
        } catch (_: Throwable) {
            ""
        }
    }

    /**
     * With this fixed at true, buildRequestBody always encrypts, and every job acquires a session
     * to check its response for ciphertext.
     */
    private val encryptEnabled = true

    // 语义分割检测线程的 Handler
    private val segmentationHandler: Handler by lazy {
        // The handler thread is only started on the first access to this property.
        val handlerThread = CommonMathUtils.createHandlerThread("SegmentationDetect")
        val handler = Handler(handlerThread.looper)
        handler
    }

    /**
     * Read once at construction; if it is empty, buildUrl returns null and each job reports
     * kErrorUrlEmpty instead of sending.
     */
    private var baseUrl = AIEraseUrlHelper.url

    init {
        // Must precede the duid read in the builder below, since that lazy property queries
        // StdIDSDK.
        StdIDSDK.init(hostCtx)

        // 1. 设置主机名 (bizHostName 的键, hostName 的值)
        val bizHostnameMap: MutableMap<String, String> = HashMap(1)
        // This key is the name later passed to Crypto.acquireSession, so the two must stay
        // identical.
        bizHostnameMap["biz_aihd"] = baseUrl
        // 2. 设置场景配置列表
        val sceneConfigList: MutableList<SceneConfig> = ArrayList(1)
        val sceneConfig = SceneConfig()
        // The scene name must match the scene argument given to encrypt, decrypt and getHeader
        // elsewhere in this class.
        sceneConfig.scene = "aihd_scene"
        sceneConfig.negotiationAlgorithm = NegotiationAlgorithmEnum.EC
        sceneConfig.encryptAlgorithm = EncryptAlgorithmEnum.AES_GCM_NOPADDING_256
        sceneConfig.isNeedReuse = true
        sceneConfig.isNeedLongTermReuse = true
        sceneConfig.expireTime = 86400
        sceneConfigList.add(sceneConfig)
        // 3. 构建初始化参数并执行初始化
        val initParams = CryptoInitParameters.Builder(hostCtx)
            .setDeviceId(duid)
            .setBizHostnameMap(bizHostnameMap)
            .setSceneConfigList(sceneConfigList)
            .build()
        // Crypto must be initialised here before any acquireSession call in the jobs or in cancel.
        Crypto.init(initParams)
    }

    /**
     * Returns a new mutable map each call, stamped with the current time. buildRequestBody later
     * adds cipherInfo to it, and buildRequest sends every entry as an HTTP header.
     */
    private fun buildHeaders2(uuid: String): HashMap<String, String> {
        // 构建请求头
        val timestamp = System.currentTimeMillis()
        PluginLog.i(TAG, "buildHeaders() timestamp = $timestamp")

        return HashMap<String, String>().apply {
            put("model", Build.MODEL)
            put("timestamp", timestamp.toString())
            put("otaVersion", otaVersion)
            put("uuid", uuid)
            put("duid", duid)
            put("timeZone", timeZone)
            put("region", region)
        }
    }

    /**
     * Only logs a non-success code and returns the same object. A missing "code" defaults to
     * kErrorNone and is therefore not logged.
     */
    private fun checkResultCode(output: JSONObject): JSONObject {
        val code = output.optInt("code", ErrorCode.kErrorNone.value())
        // 检查 code 是否表示成功
        val isSuccess = (code == ErrorCode.kErrorNone.value())

        if (!isSuccess) {
            PluginLog.e(TAG, "[ProcessResult] error = $output")
        }
        return output
    }


    /**
     * Copies every map entry into a header, so it must be called after buildRequestBody has
     * inserted cipherInfo into the same map.
     */
    private fun buildRequest(
        url: String,
        uploadData: HashMap<String, String>,
        requestBody: RequestBody
    ): Request {
        val builder = Request.Builder()
        for ((key, value) in uploadData) {
            builder.addHeader(key, value)
        }
        return builder
            .url(url)
            .post(requestBody)
            .build()
    }

    /**
     * Can run on a thread other than the one inside process. The flag is set first, so the worker
     * sees the cancellation at its next isStopped check even when the server call below is skipped
     * or fails.
     */
    fun cancel(uuid: String) {
        // 设置取消标志，用于 isStopped() 检查
        cancelFlags[uuid] = true
        PluginLog.i(TAG, "executeCancelJob")

        // Without a network only the local flag and the interrupt at the end take effect. Failures
        // of the server request are logged and never thrown.
        if (!NetworkUtil.isNetworkAvailable(hostCtx)) {
            PluginLog.e(TAG, "[executeCancelJob] network unavailable")
        } else {
            try {
                val uploadData = buildHeaders2(uuid)

                val url = buildUrl("colorfix/cancel")
                if (null != url) {
                    // The literal "cancel" is encrypted as the body; this call also adds
                    // cipherInfo to uploadData, which is why it comes before buildRequest.
                    val requestBody = buildRequestBody("cancel", uploadData)
                    val request = buildRequest(url, uploadData, requestBody)

                    val response = httpClient.newCall(request).execute()
                    val respBody = response.body
                    if (response.isSuccessful && respBody != null) {
                        val responseStr = respBody.string()
                        if (encryptEnabled) {
                            val session: Session? =
                                Crypto.acquireSession("biz_aihd")
                            // 如果会话为空，仅记录错误

                            if (null == session) {
                                PluginLog.e(TAG, "[executeCancelJob] session is null.")
                            } else {
                                try {
                                    // The decrypted text is not used; only responses that contain
                                    // "cipher" are passed to decrypt. The session is released in
                                    // the finally either way.
                                    if (responseStr.contains("cipher")) {
                                        session.decrypt(responseStr, "aihd_scene")
                                    }
                                } finally {
                                    Crypto.releaseSession(session)
                                }
                            }
                        }
                    } else {
                        PluginLog.e(
                            TAG, "[executeCancelJob] " +
                                    "response error= ${response.message}"
                        )
                        // The body of an unsuccessful response is not read, so the response is
                        // closed here.
                        response.close()
                    }
                }
            } catch (e: SocketTimeoutException) {
                PluginLog.e(
                    TAG, "[executeCancelJob] " +
                            "SocketTimeoutException error = ${e.message}"
                )
            } catch (e: Throwable) {
                PluginLog.e(
                    TAG, "[executeCancelJob] " +
                            "error = ${e.message}"
                )
            }
        }

        // process removes its entry under this same lock. A lookup finds either the still-running
        // worker or nothing, so the interrupt goes to the worker or to no thread at all.
        synchronized(threadsByUuid) {
            threadsByUuid[uuid]?.interrupt()
        }
    }

    /**
     * Returns false for a uuid that was never registered.
     */
    fun isStopped(uuid: String): Boolean {
        return cancelFlags[uuid] ?: false
    }

    /**
     * Post-processes the inference result. On code 0 it takes the "data" string, decodes it from
     * Base64 and then as an image, and stores the Bitmap under "result" before the code check. Any
     * other code is returned unchanged apart from logging.
     */
    private fun setOutput2(output: JSONObject): JSONObject {
        val code = output.optInt("code", ErrorCode.kErrorNone.value())
        // 检查 code 是否表示成功
        val isSuccess = (code == 0)
        if (!isSuccess) {
            return checkResultCode(output)
        }

        with(output) {
            // The data field is removed whether or not decoding succeeds, so the raw Base64 text
            // never stays in the returned object.
            val data = remove("data")
            // 安全地将 data 对象转换为 String，如果 data 为 null 则 maskImageBase64Str 也为 null
            val maskImageBase64Str: String? = data?.toString()
            PluginLog.d(
                TAG,
                "setOutput() maskImageBase64Str = ${maskImageBase64Str.isNullOrEmpty()}"
            )
            if (null != maskImageBase64Str) {
                val iBytes = ImageUtil.base64ToBytes(maskImageBase64Str)
                if (null != iBytes) {
                    val oBitmap = BitmapFactory.decodeByteArray(iBytes, 0, iBytes.size)
                    PluginLog.d(
                        TAG,
                        "setOutput() oBitmap = ${oBitmap?.width},${oBitmap?.height},${oBitmap?.config?.name}"
                    )
                    // Only reached when base64ToBytes returned bytes. The bitmap object itself is
                    // stored, so the result is meant for in-process use rather than serialising.
                    put("result", oBitmap)
                }
            }

            return checkResultCode(output)
        }
    }

    // 添加后缀
    private fun buildUrl(url: String): String? {
        return if (baseUrl.isEmpty()) {
            null
        } else {
            "https://$baseUrl/$url"
        }
    }


    /**
     * Throws on an empty body, a missing session, an empty cipher or an empty header. Its callers
     * do not catch these, so they reach process's catch block.
     */
    private fun buildRequestBody(
        jsonBody: String,
        uploadData: HashMap<String, String>
    ): RequestBody {
        // 核心校验：如果 jsonBody 为空，抛出异常
        if (jsonBody.isEmpty()) {
            throw RuntimeException("jsonBody is empty.")
        }
        if (!encryptEnabled) {
            return RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonBody)
        } else {
            val session: Session? = Crypto.acquireSession("biz_aihd")

            // 错误处理：如果会话为空，抛出异常
            if (null == session) {
                throw RuntimeException("crypto session is null.")
            }
            // 使用 try-finally 确保 session 在任何情况下都能被释放
            try {
                // The returned ciphertext, not the plain JSON, becomes the body, still labelled as
                // application/json.
                val cipher = session.encrypt(jsonBody, "aihd_scene")
                if (cipher.isEmpty()) {
                    throw RuntimeException("cipher is empty.")
                }

                val cipherInfo = session.getHeader("aihd_scene")
                if (cipherInfo.isEmpty()) {
                    throw RuntimeException("cipherInfo is empty.")
                }
                // This is how the session's header reaches the server: the map is mutated in place
                // and later turned into HTTP headers by buildRequest.
                uploadData.put("cipherInfo", cipherInfo.toString())

                val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), cipher)
                return body
            } finally {
                // Releasing in finally returns the session on both the success path and every
                // throw above.
                Crypto.releaseSession(session)
            }
        }
    }

    /**
     * Polls the inference endpoint for the job started by runUploadJob, sending the same uuid and
     * headers. Server code 1 means keep waiting, 0 means done, and anything else is an error. A
     * SocketTimeoutException stops polling immediately, while other exceptions, including
     * InterruptedException from sleep after cancel, propagate to process.
     */
    private fun runInferJob(uuid: String, uploadData: HashMap<String, String>): JSONObject {
        PluginLog.d(TAG, "executeInferJob")

        val startTime = System.currentTimeMillis()

        // The polled request carries only an empty JSON object "{}", encrypted like every other
        // body.
        var jsonBody = JSONObject().toString()

        var requestBody = buildRequestBody(jsonBody, uploadData)
        if (null == requestBody) {
            val outputJsonError = JSONObject()
            if (isStopped(uuid)) {
                outputJsonError.put("code", ErrorCode.kErrorNoNeed.value())
                outputJsonError.put("specificCode", 9)
                outputJsonError.put("msg", "task paused by user.")
            } else if (!NetworkUtil.isNetworkAvailable(hostCtx)) {
                outputJsonError.put("code", ErrorCode.kErrorNoInternet.value())
                outputJsonError.put("specificCode", 6)
                outputJsonError.put("msg", "buildBody network unavailable.")
                return outputJsonError
            } else {
                outputJsonError.put("code", ErrorCode.kErrorProcessFail.value())
                outputJsonError.put("specificCode", 5)
                outputJsonError.put("msg", "buildBody fail.")
            }
            return outputJsonError
        }

        // Checked after the body is built, so the cipherInfo header is already in uploadData even
        // when this returns early.
        val url = buildUrl("erasure/v2/colorfix/infer")
        if (null == url) {
            val outputJsonError = JSONObject()
            outputJsonError.put("code", ErrorCode.kErrorUrlEmpty.value())
            outputJsonError.put("specificCode", 5)
            outputJsonError.put("msg", "[executeInferJob] task url is null.")
            return outputJsonError
        }

        var retryCount = 0
        try {
            // The first pass waits 2 s and later passes 1 s, for 30 passes at most. That is 2000 +
            // 29 × 1000 = 31000 ms of sleep alone, plus request time, before the timeout result
            // below.
            while (true) {
                if (retryCount == 0) {
                    Thread.sleep(2000) // 首次睡眠
                } else {
                    Thread.sleep(1000)
                }
                PluginLog.d(TAG, "[executeInferJob] retryCount: $retryCount")

                // Checked after each sleep, so a cancel that arrives mid-sleep is seen at the
                // latest one interval later, unless the interrupt from cancel ends the sleep
                // first.
                if (isStopped(uuid)) {
                    val outputJsonError = JSONObject()
                    outputJsonError.put("code", ErrorCode.kErrorNoNeed.value())
                    outputJsonError.put("specificCode", 9)
                    outputJsonError.put("msg", "task paused by user.")
                    return outputJsonError
                }

                try {
                    // The same body and headers are reused on every pass, so a single encryption
                    // serves all polls.
                    val request = buildRequest(url, uploadData, requestBody)
                    val response = httpClient.newCall(request).execute()

                    val respBody = response.body
                    if (response.isSuccessful && respBody != null) {
                        var responseStr = respBody.string()
                        if (encryptEnabled) {
                            val session: Session? =
                                Crypto.acquireSession("biz_aihd")
                            // 错误处理：如果会话为空，提前返回错误JSON

                            if (null == session) {
                                val output = JSONObject().apply {
                                    put("code", ErrorCode.kErrorProcessFail.value())
                                    put("specificCode", 5)
                                    put("msg", "[executeInferJob] session is null.")
                                }
                                return output
                            }
                            try {
                                // A reply that does not contain "cipher" is parsed as plain JSON.
                                if (responseStr.contains("cipher")) {
                                    responseStr = session.decrypt(responseStr, "aihd_scene")
                                }
                            } finally {
                                Crypto.releaseSession(session)
                            }
                        }

                        val output = JSONObject(responseStr)
                        // A missing code defaults to 0, so it counts as success. For example,
                        // {"code":0,"message":"ok"} yields code kErrorNone, specificCode 0 and msg
                        // "ok"; {"code":3} yields kErrorProcessFail with specificCode 3 and an
                        // empty msg; {"code":1} loops again.
                        val newCode = output.optInt("code", 0)
                        if (newCode == 0) {
                            output.put("code", ErrorCode.kErrorNone.value())
                            output.put("specificCode", newCode)
                            val originalMessage = output.optString("message", "")
                            output.putOpt("msg", originalMessage)
                            return output
                        } else if (newCode != 1) { // 错误
                            output.put("code", ErrorCode.kErrorProcessFail.value())
                            output.put("specificCode", newCode)
                            val originalMessage = output.optString("message", "")
                            output.putOpt("msg", originalMessage)
                            return output
                        } else {
                            PluginLog.d(TAG, "[executeInferJob] Processing")
                        }
                    } else {
                        // An HTTP failure is only logged and counts as one of the 30 attempts
                        // instead of ending the job.
                        response.close()
                        PluginLog.i(
                            TAG, "[executeInferJob] " +
                                    "response error= ${response.message}"
                        )
                    }
                } catch (ste: SocketTimeoutException) {
                    // A timed-out call ends polling at once, with specificCode 7, rather than
                    // retrying.
                    PluginLog.e(
                        TAG,
                        "[executeInferJob] okhttp error = ${ste.message}"
                    )
                    val outputJsonError = JSONObject()
                    outputJsonError.put("code", ErrorCode.kErrorTimeOut.value())
                    outputJsonError.put("specificCode", 7)
                    outputJsonError.put("msg", "request error = ${ste.message}")
                    return outputJsonError
                }

                // The counter is incremented after each pass, so the 30th pass sets it to 30 and
                // exits the loop.
                retryCount++ // 重试次数+1
                if (retryCount >= 30) { // 判断是否超时
                    break
                }
            }
            val output = JSONObject()
            output.put("code", ErrorCode.kErrorTimeOut.value())
            output.put("specificCode", 7)
            output.put("msg", "[executeInferJob] timeout")
            return output
        } finally {
            // Runs on every return and on propagated exceptions, so the elapsed time is logged for
            // each outcome.
            val endTime = System.currentTimeMillis()
            PluginLog.i(
                TAG,
                "[executeInferJob] cost time: ${endTime - startTime}"
            )
        }
    }

    /**
     * Encodes both bitmaps as JPEG at quality 80, wraps them in JSON under "blend" and "inpaint",
     * encrypts the JSON and posts it once. The server's integer code is mapped to kErrorNone or
     * kErrorProcessFail, and the original value is kept as specificCode.
     */
    private fun runUploadJob(
        uuid: String,
        uploadData: HashMap<String, String>,
        imageBitmap: Bitmap,
        maskBitmap: Bitmap
    ): JSONObject {
        PluginLog.i(TAG, "executeUploadJob")

        val startTime = System.currentTimeMillis()

        // Checked before any image encoding, so an offline device does not pay for compressing
        // both bitmaps.
        if (!NetworkUtil.isNetworkAvailable(hostCtx)) {
            val errorJsonObject = JSONObject()
            errorJsonObject.put("code", ErrorCode.kErrorNoInternet.value())
            errorJsonObject.put("specificCode", 6)
            errorJsonObject.put("msg", "[executeUploadJob] network unavailable.")
            return errorJsonObject
        }

        PluginLog.i(TAG, "buildUploadBody")
        // A recycled bitmap cannot be compressed, so either one being recycled leads to the
        // null-body branch below.
        var requestBody = if (imageBitmap.isRecycled || maskBitmap.isRecycled) {
            null
        } else {
            val json = JSONObject()
            val uiqImageBase64 = ImageUtil.bitmapToBase64(imageBitmap, Bitmap.CompressFormat.JPEG, 80)
            val maskImageBase64 = ImageUtil.bitmapToBase64(maskBitmap, Bitmap.CompressFormat.JPEG, 80)
            json.putOpt("blend", uiqImageBase64)
            json.putOpt("inpaint", maskImageBase64)
            val jsonBody = json.toString()
            // Called outside the try below, so a crypto failure here goes straight up to process's
            // catch, not to the timeout handler.
            buildRequestBody(jsonBody, uploadData)
        }

        if (null == requestBody) {
            val outputJsonError = JSONObject()
            if (isStopped(uuid)) {
                outputJsonError.put("code", ErrorCode.kErrorNoNeed.value())
                outputJsonError.put("specificCode", 9)
                outputJsonError.put("msg", "task paused by user.")
            } else if (!NetworkUtil.isNetworkAvailable(hostCtx)) {
                outputJsonError.put("code", ErrorCode.kErrorNoInternet.value())
                outputJsonError.put("specificCode", 6)
                outputJsonError.put("msg", "buildBody network unavailable.")
                return outputJsonError
            } else {
                outputJsonError.put("code", ErrorCode.kErrorProcessFail.value())
                outputJsonError.put("specificCode", 5)
                outputJsonError.put("msg", "buildBody fail.")
            }
            return outputJsonError
        }

        try {
            val url = buildUrl("erasure/v2/colorfix/upload")
            if (null == url) {
                val outputJsonError = JSONObject()
                outputJsonError.put("code", ErrorCode.kErrorUrlEmpty.value())
                outputJsonError.put("specificCode", 5)
                outputJsonError.put("msg", "[executeUploadJob] task url is null.")
                return outputJsonError
            }

            val request = buildRequest(url, uploadData, requestBody)

            val response = httpClient.newCall(request).execute()
            val respBody = response.body
            if (response.isSuccessful && respBody != null) {
                var responseStr = respBody.string()
                if (encryptEnabled) {
                    val session: Session? =
                        Crypto.acquireSession("biz_aihd")
                    // 错误处理：如果会话为空，提前返回错误JSON

                    if (null == session) {
                        val output = JSONObject().apply {
                            put("code", ErrorCode.kErrorProcessFail.value())
                            put("specificCode", 5)
                            put("msg", "[executeUploadJob] session is null.")
                        }
                        return output
                    }
                    try {
                        if (responseStr.contains("cipher")) {
                            responseStr = session.decrypt(responseStr, "aihd_scene")
                        }
                    } finally {
                        Crypto.releaseSession(session)
                    }
                }
                // 创建 JSONObject
                val output = JSONObject(responseStr)
                // 1. 安全获取并移除 code，完美处理 null 和类型转换
                val originalCode: Int? = output.remove("code") as? Int
                // 2. code 为 0 表示成功，其余（含 null）均为失败
                when (originalCode) {
                    // Only an Integer 0 succeeds. For example, {"code":0,"message":"ok"} gives
                    // kErrorNone, msg "ok" and specificCode 0. A code sent as the string "0" fails
                    // the cast, becomes null, and gives kErrorProcessFail with specificCode
                    // UNKNOWN.
                    0 -> {
                        output.put("code", ErrorCode.kErrorNone.value())
                    }

                    else -> {
                        output.put("code", ErrorCode.kErrorProcessFail.value())
                    }
                }
                // 3. 安全地处理 message
                val originalMessage = output.optString("message", "")
                output.putOpt("msg", originalMessage)
                // 4. 写入原始 code 作为 specificCode
                output.put("specificCode", originalCode ?: ErrorCode.UNKNOWN.value())

                return output
            } else {
                response.close()
                val outputJsonError = JSONObject()
                outputJsonError.put("code", ErrorCode.kErrorProcessFail.value())
                // 获取 HTTP 状态码
                val httpCode = response.code
                // Here specificCode carries the HTTP status, for example 503, rather than a server
                // code.
                outputJsonError.put("specificCode", httpCode)
                outputJsonError.put("msg", "[executeUploadJob] response error= ${response.message}")
                return outputJsonError
            }
        } catch (ste: SocketTimeoutException) {
            // Unlike the other error results, this one carries no specificCode.
            PluginLog.e(TAG, "[executeUploadJob] okhttp error = ${ste.message}")
            val outputJsonError = JSONObject()
            outputJsonError.put("code", ErrorCode.kErrorTimeOut.value())
            outputJsonError.put("msg", "request error = ${ste.message}")
            return outputJsonError
        } finally {
            val endTime = System.currentTimeMillis()
            PluginLog.i(
                TAG,
                "[executeUploadJob] cost time: ${endTime - startTime}"
            )
        }
    }

    /**
     * Runs one job synchronously on the calling thread and always returns a JSONObject. Upload and
     * inference errors come back as results, and anything thrown is turned into one in the catch
     * below. The thread is recorded so that cancel can interrupt a blocking sleep or call.
     */
    fun process(uuid: String, blend: Bitmap, inpaint: Bitmap): JSONObject {
        PluginLog.d(TAG, "processInner()")
        // An empty uuid is rejected before any registration, so no flag or thread entry is created
        // for it.
        if (uuid.isEmpty()) {
            val output = JSONObject().apply {
                put("code", ErrorCode.kErrorInvalidParam.value())
                put("msg", "processInner() uuid unavailable.")
            }
            return checkResultCode(output)
        }
        var outputJson: JSONObject? = null
        try {
            // 取消管理
            threadsByUuid.put(uuid, Thread.currentThread())
            // Clears any flag a previous cancel of the same uuid left behind, which would
            // otherwise stop this run at once.
            cancelFlags[uuid] = false
            // One map serves both requests, so upload and inference carry the same timestamp.
            // Inference overwrites the cipherInfo entry with its own.
            val uploadData = buildHeaders2(uuid)

            outputJson = runUploadJob(uuid, uploadData, blend, inpaint)
            val status = outputJson.optInt("code", ErrorCode.kErrorNone.value())
            // Any code other than kErrorNone from the upload skips inference entirely.
            if (status != ErrorCode.kErrorNone.value()) {
                return checkResultCode(outputJson)
            }
            // Inference only starts after a successful upload, and its raw result goes through
            // setOutput2 to become a bitmap.
            outputJson = setOutput2(runInferJob(uuid, uploadData))
            return outputJson
        } catch (e: Throwable) {
            outputJson = JSONObject()
            // Causes are tried in order: a user cancel, which also covers the InterruptedException
            // sent by cancel, then a lost network, and only then an unknown error with the
            // exception message.
            if (isStopped(uuid)) {
                outputJson.put("code", ErrorCode.kErrorNoNeed.value())
                outputJson.put("specificCode", 9)
                outputJson.put("msg", "task stop by user.")
            } else if (!NetworkUtil.isNetworkAvailable(hostCtx)) {
                outputJson.put("code", ErrorCode.kErrorNoInternet.value())
                outputJson.put("specificCode", 6)
                outputJson.put("msg", "[processInner] network unavailable.")
            } else {
                PluginLog.e(TAG, "[processInner] error", e)

                outputJson.put("code", ErrorCode.UNKNOWN.value())
                outputJson.put("specificCode", 5)
                outputJson.put("msg", "[processInner] error = ${e.message}")
            }
            return checkResultCode(outputJson)
        } finally {
            // Removed under the lock that cancel uses, so a late cancel cannot interrupt this
            // thread after it has left process.
            synchronized(threadsByUuid) {
                threadsByUuid.remove(uuid)
            }
            // Clears any interrupt status left by a cancel that arrived after the last blocking
            // call, so the caller's thread does not carry it into unrelated work.
            Thread.interrupted()
        }
    }
}
