/*
 * Uploads a bitmap to a remote segmentation service and polls for its result, returning a
 * JSONObject with a code, a specificCode and a msg. process registers the calling thread and a
 * stop flag under the job's uuid and posts progress 10. It then runs runUploadJob and, if that
 * succeeds, runInferJob, after which setOutput turns the returned base64 mask into an ALPHA_8
 * Bitmap. Request bodies are encrypted through a Crypto session acquired for bizScene and released
 * straight after use, and responses containing "cipher" are decrypted the same way. cancel sets
 * the shared stop flag, sends a cancel request and interrupts the registered thread, which process
 * turns into a kErrorNoNeed result.
 */
package com.oplus.meowaigc.detect

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.icu.util.TimeZone
import android.os.Build
import android.os.Handler
import com.allawn.cryptography.Crypto
import com.allawn.cryptography.entity.CryptoInitParameters
import com.allawn.cryptography.entity.EncryptAlgorithmEnum
import com.allawn.cryptography.entity.NegotiationAlgorithmEnum
import com.allawn.cryptography.entity.SceneConfig
import com.oplus.aiunit.vision.CommonMathUtils
import com.oplus.aiunit.vision.ViewDispatchRunnable
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.meowaigc.ErrorCode
import com.oplus.meowaigc.PluginLog
import com.oplus.meowaigc.SystemProperties
import com.oplus.meowaigc.client.SegmentationClient
import com.oplus.meowaigc.utils.AIEraseUrlHelper
import com.oplus.meowaigc.utils.ImageUtil
import com.oplus.meowaigc.utils.NetworkUtil
import com.oplus.stdid.bean.StdIDInfo
import com.oplus.stdid.sdk.StdIDSDK
import java.net.SocketTimeoutException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * The constructor initialises StdIDSDK and Crypto, so each instance repeats that setup, while the
 * job registries in the companion object are shared by all instances.
 */
class SegmentationDetect(hostCtx: Context) {
    private val context = hostCtx

    // base url
    private var baseUrl = AIEraseUrlHelper.url
    /**
     * Scene name passed to encrypt, decrypt and getHeader, and the only scene given a SceneConfig
     * in init.
     */
    private val qualityScene = "aihd_scene"
    /**
     * Key under which sessions are acquired and under which baseUrl is registered as the host in
     * init.
     */
    private val bizScene = "biz_aihd"
    /**
     * Built on first request; a connect or read taking longer than 20 seconds raises
     * SocketTimeoutException, which upload and infer map to kErrorTimeOut and cancel only logs.
     */
    private val httpClient by lazy {
        OkHttpClient().newBuilder()
            .readTimeout(20, TimeUnit.SECONDS)
            .connectTimeout(20, TimeUnit.SECONDS)
            .build()
    }
    /**
     * Sent in the duid header and handed to Crypto; falls back to an empty string when the SDK
     * returns no info or throws. The value is cached after the first read, so that read must come
     * after StdIDSDK.init.
     */
    private val duid by lazy {
        try {
            StdIDSDK.getStdIds(context, StdIDInfo.Type_DUID)?.duid ?: ""
        } catch (e: Throwable) {
            ""
        }
    }
    /**
     * Whole hours of the default zone's raw offset, which ignores daylight saving; integer
     * division truncates toward zero, so +5:30 (19,800,000 ms) gives "5" and -3:30 gives "-3".
     */
    private val timeZone by lazy {
        try {
            (TimeZone.getDefault().rawOffset / 3_600_000).toString()
        } catch (e: Throwable) {
            ""
        }
    }
    /**
     * Read once per instance; "IN" is used both when the property is unset and when reading it
     * throws.
     */
    private val region by lazy {
        try {
            SystemProperties.getSystemProperty("persist.sys.oplus.region", "IN")
        } catch (e: Throwable) {
            "IN"
        }
    }
    /**
     * Empty when the property is missing or unreadable, and sent as-is in the otaVersion header.
     */
    private val otaVersion by lazy {
        try {
            SystemProperties.getSystemProperty("ro.build.version.ota", "")
        } catch (e: Throwable) {
            ""
        }
    }
    /**
     * When false, buildBody sends plain JSON and the three jobs skip their decrypt step.
     */
    private val cryptoEnabled = true
    /**
     * Created on the first postProgress call, so progress callbacks run on this dedicated thread
     * and not on the thread running process.
     */
    private val handler by lazy {
        CommonMathUtils.createHandlerThread("SegmentationDetect").let { thread ->
            Handler(thread.looper)
        }
    }

    init {
        // Must run before duid is first read below, because the lazy value is cached for the
        // instance's lifetime.
        StdIDSDK.init(context)
        // Forces duid now, so the id given to Crypto and the one later sent in headers are the
        // same value.
        val id = duid
        Crypto.init(
            CryptoInitParameters.Builder(context)
                .setDeviceId(id)
                .setBizHostnameMap(
                    HashMap<String, String>(1).apply {
                        // Registered even when baseUrl is empty; in that case buildUrl later
                        // yields null and no request is sent.
                        put(bizScene, baseUrl)
                    }
                )
                .setSceneConfigList(
                    ArrayList<SceneConfig>(1).apply {
                        add(
                            SceneConfig().apply {
                                // Session settings for qualityScene: EC negotiation, AES-GCM-256
                                // encryption, reuse of the negotiated session, and an expireTime
                                // of 24 * 60 * 60 = 86400.
                                this.scene = qualityScene
                                this.negotiationAlgorithm = NegotiationAlgorithmEnum.EC
                                this.encryptAlgorithm = EncryptAlgorithmEnum.AES_GCM_NOPADDING_256
                                this.isNeedReuse = true
                                this.isNeedLongTermReuse = true
                                this.expireTime = 24 * 60 * 60
                            }
                        )
                    }
                )
                .build()
        )
    }

    /**
     * One map is built per job and reused for the upload and every infer attempt, so the timestamp
     * is fixed for the job. buildBody adds cipherInfo to this same map, and the infer call
     * overwrites the value left by the upload.
     */
    private fun buildHeaders(uuid: String): HashMap<String, String> {
        val time = System.currentTimeMillis()
        PluginLog.i(TAG,"buildHeaders() timestamp = $time")
        val headers = HashMap<String, String>()
        headers["model"] = Build.MODEL
        headers["timestamp"] = time.toString()
        headers["otaVersion"] = otaVersion
        headers["uuid"] = uuid
        headers["duid"] = duid
        headers["timeZone"] = timeZone
        headers["region"] = region
        return headers
    }

    // 快速返回判断逻辑
    private fun checkResult(result: JSONObject): JSONObject {
        // Only logs a non-success code; a result without "code" counts as kErrorNone, and the
        // object is returned unchanged.
        if (result.optInt("code", ErrorCode.kErrorNone.value()) != ErrorCode.kErrorNone.value()) {
            PluginLog.e(TAG, "[ProcessResult] error = $result")
        }
        return result
    }

    /**
     * Headers are copied when the request is built, so buildBody must already have written
     * cipherInfo into the map.
     */
    private fun buildRequest(url: String, headers: HashMap<String, String>, body: RequestBody): Request {
        val builder: Request.Builder = Request.Builder()
        for ((key, value) in headers) {
            builder.addHeader(key, value)
        }
        return builder.url(url).post(body).build()
    }

    /**
     * Runs synchronously on the caller's thread and can block up to the client timeouts; any
     * failure of the cancel request is only logged and does not skip the interrupt at the end.
     */
    fun cancel(uuid: String) {
        // Set first so that an infer loop still polling sees isStopped at its next attempt, even
        // if the cancel request fails.
        stopFlags[uuid] = true
        PluginLog.i(TAG, "executeCancelJob")
        if (!NetworkUtil.isNetworkAvailable(context)) {
            PluginLog.e(TAG, "[executeCancelJob] network unavailable")
        } else {
            try {
                val headers: HashMap<String, String> = buildHeaders(uuid)
                val url: String? = buildUrl("erasure/v2/cancel")
                if (url != null) {
                    // The text "cancel" is what gets encrypted; buildBody also writes cipherInfo
                    // into headers before buildRequest copies them.
                    val body: RequestBody = buildBody("cancel", headers)
                    val call = getHttpClient().newCall(buildRequest(url, headers, body))
                    val response = call.execute()
                    val respStr = response.body
                    if (response.isSuccessful && respStr != null) {
                        var response = respStr.string()
                        // 协议加密使能才需要做前序校验
                        if (cryptoEnabled) {
                            // Sessions are keyed by bizScene while decrypt uses qualityScene,
                            // matching buildBody.
                            val session = Crypto.acquireSession(bizScene)
                            if (session == null) {
                                PluginLog.e(TAG, "[executeCancelJob] session is null.")
                            } else {
                                try {
                                    // 服务器明文返回
                                    if (response.contains("cipher")) {
                                        // A body without "cipher" is taken as plaintext and left
                                        // as it is.
                                        response = session.decrypt(response, qualityScene)
                                    }
                                } finally {
                                    // Released in finally so a throwing decrypt still hands the
                                    // session back for reuse.
                                    Crypto.releaseSession(session)
                                }
                            }
                        }
                    } else {
                        PluginLog.e(TAG, "[executeCancelJob] response error= ${response.message}")
                        response.close()
                    }
                }
            } catch (exp: SocketTimeoutException)  {
                PluginLog.e(TAG, "[executeCancelJob] SocketTimeoutException error = ${exp.message}")
            } catch (exp: Throwable) {
                PluginLog.e(TAG, "[executeCancelJob] error = ${exp.message}")
            }
        }
        // Shares this lock with the removal in process's finally, so cancel either interrupts the
        // thread while it is still registered for this uuid or finds no entry; a thread that has
        // left process is not interrupted through this map.
        synchronized(uuidThreads) {
            // In runInferJob the interrupt ends Thread.sleep with InterruptedException, which is
            // not caught there and reaches process's catch, where isStopped turns it into
            // kErrorNoNeed with specificCode 9.
            uuidThreads[uuid]?.interrupt()
        }
    }

    private fun buildUrl(uriPattern: String): String? {
        if (baseUrl.isEmpty()) {
            return null
        } else {
            return "https://${baseUrl}/${uriPattern}"
        }
    }

    /**
     * Reports failures by throwing, and both jobs call it outside their SocketTimeoutException
     * handlers, so these exceptions reach process's catch.
     */
    private fun buildBody(jsonBody: String, headers: HashMap<String, String>): RequestBody {
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        // Rejects only an empty string; runInferJob's "{}" passes.
        if (jsonBody.isEmpty()) {
            throw RuntimeException("jsonBody is empty.")
        }
        if (!cryptoEnabled) {
            return RequestBody.create(mediaType, jsonBody)
        }
        // A session is acquired for each body and released in finally, so none is held between
        // requests.
        val session = Crypto.acquireSession(bizScene)
            ?: throw RuntimeException("crypto session is null.")
        try {
            val cipher = session.encrypt(jsonBody, qualityScene)
            if (cipher.isEmpty()) {
                throw RuntimeException("cipher is empty.")
            }
            // The encryption header has to travel with the ciphertext, hence it is written into
            // the caller's map as cipherInfo.
            val cipherInfo = session.getHeader(qualityScene)
            if (cipherInfo.isEmpty()) {
                throw RuntimeException("cipherInfo is empty.")
            }
            headers["cipherInfo"] = cipherInfo.toString()
            return RequestBody.create(mediaType, cipher)
        } finally {
            // 通信结束后释放session，方便会话复用。
            Crypto.releaseSession(session)
        }
    }

    /**
     * Polls the infer endpoint with the same encrypted "{}" body until the server reports code 0
     * (success), a code other than 0 or 1 (failure), or 30 attempts pass. A failed HTTP response
     * or code 1 leads to another attempt. Ignoring request time, the sleeps alone add up to 1000 +
     * 29 × 500 = 15,500 ms before the timeout result.
     */
    private fun runInferJob(uuid: String, headers: HashMap<String, String>): JSONObject {
        PluginLog.d(TAG, "executeInferJob")
        val ts0 = System.currentTimeMillis()
        val jsonBody = JSONObject()
        // Built once, outside the loop, and sent unchanged on every attempt.
        val body = buildBody(jsonBody.toString(), headers)
        if (body == null) {
            val errorsGot = JSONObject()
            if (isStopped(uuid)) {
                VisionUtils.putErrorCodeAndValue(ErrorCode.kErrorNoNeed, errorsGot, CODE, "specificCode", 9)
                errorsGot.put(MSG, "task paused by user.")
            } else if (!NetworkUtil.isNetworkAvailable(context)) {
                val errorsGot1 = JSONObject()
                VisionUtils.putErrorCodeAndValue(ErrorCode.kErrorNoInternet, errorsGot1, CODE, "specificCode", 6)
                errorsGot1.put(MSG, "buildBody network unavailable.")
                return errorsGot1
            } else {
                VisionUtils.putErrorCodeAndValue(ErrorCode.kErrorProcessFail, errorsGot, CODE, "specificCode", 5)
                errorsGot.put(MSG, "buildBody fail.")
            }
            return errorsGot
        }
        val url = buildUrl("erasure/v2/segmentation/infer")
        if (url == null) {
            val errorsGot2 = JSONObject()
            VisionUtils.putErrorCodeAndValue(ErrorCode.kErrorUrlEmpty, errorsGot2, CODE, "specificCode", 5)
            errorsGot2.put(MSG, "[executeInferJob] task url is null.")
            return errorsGot2
        } else {
            var retryCount = 0
            do {
                // the cost time is only logged when the attempt ends the job
                var retrying = false
                try {
                    // The first attempt waits a full second and later ones 500 ms; a cancel
                    // interrupt during this sleep throws InterruptedException out of the method.
                    Thread.sleep(if (retryCount == 0) 1000L else 500L)
                    PluginLog.d(TAG, "[executeInferJob] retryCount: $retryCount")
                    // Checked after the sleep, so a stop raised while sleeping is seen before
                    // another request goes out.
                    if (isStopped(uuid)) {
                        val errorsGot3 = JSONObject()
                        errorsGot3.put(CODE, ErrorCode.kErrorNoNeed.value())
                        errorsGot3.put("specificCode", 9)
                        errorsGot3.put(MSG, "task paused by user.")
                        return errorsGot3
                    }
                    val call = getHttpClient().newCall(buildRequest(url, headers, body))
                    val response = call.execute()
                    val respStr = response.body
                    // A non-2xx status or missing body is not final: the response is closed and
                    // the loop tries again.
                    if (!response.isSuccessful || respStr == null) {
                        PluginLog.i(TAG, "[executeInferJob] response error= ${response.message}")
                        response.close()
                        retrying = true
                    } else {
                        var response = respStr.string()
                        if (cryptoEnabled) {
                            val session = Crypto.acquireSession(bizScene)
                            if (session == null) {
                                val errorsGot4 = JSONObject()
                                errorsGot4.put(CODE, ErrorCode.kErrorProcessFail.value())
                                errorsGot4.put("specificCode", 5)
                                errorsGot4.put(MSG, "[executeInferJob] session is null.")
                                return errorsGot4
                            } else {
                                try {
                                    // 服务器明文返回
                                    if (response.contains("cipher")) {
                                        response = session.decrypt(response, qualityScene)
                                    }
                                } finally {
                                    Crypto.releaseSession(session)
                                }
                            }
                        }

                        val responseJson = JSONObject(response)
                        // A response with no "code" counts as 0 and is treated as success.
                        val code = responseJson.optInt("code", 0)
                        if (code != 0) {
                            // Example: code 3 returns at once with code set to kErrorProcessFail
                            // and specificCode 3; code 1 means the server is still working and
                            // another poll follows.
                            if (code != 1) {
                                responseJson.put(CODE, ErrorCode.kErrorProcessFail.value())
                                responseJson.put("specificCode", code)
                                responseJson.putOpt(MSG, responseJson.optString("message", ""))
                                return responseJson
                            } else {
                                PluginLog.d(TAG, "[executeInferJob] Processing")
                                retrying = true
                            }
                        } else {
                            // "code" is overwritten with the ErrorCode value, so the server's own
                            // code survives only in specificCode; msg copies "message" or "".
                            responseJson.put(CODE, ErrorCode.kErrorNone.value())
                            responseJson.put("specificCode", code)
                            responseJson.putOpt(MSG, responseJson.optString("message", ""))
                            return responseJson
                        }
                    }
                } catch (exp: SocketTimeoutException) {
                    // A timeout ends the job without retry; other IO or JSON exceptions are not
                    // caught here and propagate to process.
                    val errorsGot5 = JSONObject()
                    PluginLog.e(TAG, "[executeInferJob] okhttp error = ${exp.message}")
                    errorsGot5.put(CODE, ErrorCode.kErrorTimeOut.value())
                    errorsGot5.put("specificCode", 7)
                    errorsGot5.put(MSG, "request error = ${exp.message}")
                    return errorsGot5
                } finally {
                    // Skipped while retrying, so only the attempt that ends the method logs the
                    // elapsed time.
                    if (!retrying) {
                        val ts11 = System.currentTimeMillis()
                        PluginLog.i(TAG, "[executeInferJob] cost time: ${ts11 - ts0}")
                    }
                }
                retryCount += 1
            } while (retryCount < 30)
            // Reached only after 30 attempts that each asked for a retry.
            val ts1 = System.currentTimeMillis()
            PluginLog.i(TAG, "[executeInferJob] cost time: ${ts1 - ts0}")
            val errorsGot7 = JSONObject()
            VisionUtils.putErrorCodeAndValue(ErrorCode.kErrorTimeOut, errorsGot7, CODE, "specificCode", 7)
            errorsGot7.put(MSG, "[executeInferJob] timeout")
            return errorsGot7
        }
    }

    /**
     * Sends the bitmap once, without retry, as lossy WebP (quality 80) base64 under "img" in an
     * encrypted JSON body, and maps the reply into the same code, specificCode and msg shape.
     */
    private fun runUploadJob(
        uuid: String, headers: HashMap<String, String>,
        bitmapMat: Bitmap,): JSONObject {
        PluginLog.i(TAG, "executeUploadJob")
        val ts0 = System.currentTimeMillis()
        // Checked before compressing the bitmap, so no encoding work is done offline.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            val errorsGot = JSONObject()
            VisionUtils.putErrorCodeAndValue(ErrorCode.kErrorNoInternet, errorsGot, CODE, "specificCode", 6)
            errorsGot.put(MSG, "[executeUploadJob] network unavailable.")
            return errorsGot
        } else {
            PluginLog.i(TAG, "buildUploadBody")
            // A recycled bitmap yields no body; with no stop flag and a working network it returns
            // kErrorProcessFail, specificCode 5, "buildBody fail.".
            val body = if (bitmapMat.isRecycled) {
                null
            } else {
                val jsonBody = JSONObject()
                jsonBody.putOpt(
                    "img",
                    ImageUtil.bitmapToBase64(
                        bitmapMat,
                        Bitmap.CompressFormat.WEBP_LOSSY,
                        80,
                    )
                )
                buildBody(jsonBody.toString(), headers)
            }
            if (body == null) {
                val errorsGot2 = JSONObject()
                if (isStopped(uuid)) {
                    VisionUtils.putErrorCodeAndValue(ErrorCode.kErrorNoNeed, errorsGot2, CODE, "specificCode", 9)
                    errorsGot2.put(MSG, "task paused by user.")
                } else if (!NetworkUtil.isNetworkAvailable(context)) {
                    val errorsGot3 = JSONObject()
                    VisionUtils.putErrorCodeAndValue(ErrorCode.kErrorNoInternet, errorsGot3, CODE, "specificCode", 6)
                    errorsGot3.put(MSG, "buildBody network unavailable.")
                    return errorsGot3
                } else {
                    VisionUtils.putErrorCodeAndValue(ErrorCode.kErrorProcessFail, errorsGot2, CODE, "specificCode", 5)
                    errorsGot2.put(MSG, "buildBody fail.")
                }
                return errorsGot2
            }
            try {
                val url = buildUrl("erasure/v2/segmentation/upload")
                if (url == null) {
                    val errorsGot4 = JSONObject()
                    errorsGot4.put(CODE, ErrorCode.kErrorUrlEmpty.value())
                    errorsGot4.put("specificCode", 5)
                    errorsGot4.put(MSG, "[executeUploadJob] task url is null.")
                    return errorsGot4
                } else {
                    val call = getHttpClient().newCall(buildRequest(url, headers, body))
                    val response = call.execute()
                    val respStr = response.body
                    val result: JSONObject
                    if (response.isSuccessful && respStr != null) {
                        var response = respStr.string()
                        if (cryptoEnabled) {
                            val session = Crypto.acquireSession(bizScene)
                            if (session == null) {
                                val errorsGot5 = JSONObject()
                                errorsGot5.put(CODE, ErrorCode.kErrorProcessFail.value())
                                errorsGot5.put("specificCode", 5)
                                errorsGot5.put(MSG, "[executeUploadJob] session is null.")
                                return errorsGot5
                            } else {
                                try {
                                    // 服务器明文返回
                                    if (response.contains("cipher")) {
                                        response = session.decrypt(response, qualityScene)
                                    }
                                } finally {
                                    Crypto.releaseSession(session)
                                }
                            }
                        }
                        val jsonObject = JSONObject(response)
                        // code is removed before the ErrorCode value is written; only an Int 0
                        // counts as success, so a string "0" or a missing code gives
                        // kErrorProcessFail.
                        val code = jsonObject.remove(CODE)
                        val realCode = if (code is Int) code else null
                        result = if (realCode != null && realCode == 0) {
                            jsonObject.put(CODE, ErrorCode.kErrorNone.value())
                            jsonObject
                        } else {
                            jsonObject.put(CODE, ErrorCode.kErrorProcessFail.value())
                            jsonObject
                        }
                        jsonObject.putOpt(MSG, jsonObject.optString("message", ""))
                        // A missing or non-Int server code is reported as ErrorCode.UNKNOWN's
                        // value.
                        jsonObject.put("specificCode", realCode ?: ErrorCode.UNKNOWN.value())
                    } else {
                        val errorsGot6 = JSONObject()
                        errorsGot6.put(CODE, ErrorCode.kErrorProcessFail.value())
                        // Here specificCode carries the HTTP status, for example 500.
                        errorsGot6.put("specificCode", response.code)
                        errorsGot6.put(MSG, "[executeUploadJob] response error= ${response.message}")
                        response.close()
                        result = errorsGot6
                    }
                    return result
                }
            } catch (exp: SocketTimeoutException) {
                // Unlike runInferJob's timeout result, this one has no specificCode.
                val errorsGot7 = JSONObject()
                PluginLog.e(TAG, "[executeUploadJob] okhttp error = ${exp.message}")
                errorsGot7.put(CODE, ErrorCode.kErrorTimeOut.value())
                errorsGot7.put(MSG, "request error = ${exp.message}")
                return errorsGot7
            } finally {
                // Runs on every exit from the try, including the early returns.
                val ts1 = System.currentTimeMillis()
                PluginLog.i(TAG, "[executeUploadJob] cost time: ${ts1 - ts0}")
            }
        }
    }

    /**
     * Returns the lazily built client, creating it on the first call.
     */
    @JvmName("getHttpClientFun")
    private fun getHttpClient(): OkHttpClient {
        return httpClient
    }

    /**
     * Unknown uuids count as not stopped; the flags live in the companion object, so every
     * instance sees them.
     */
    fun isStopped(uuid: String): Boolean {
        return stopFlags[uuid] ?: false
    }

    /**
     * Posts to the handler thread and returns at once, so the callback can run after process has
     * returned.
     */
    private fun postProgress(current: Int, callback: SegmentationClient.SegmentationCallback?) {
        handler.post(ViewDispatchRunnable(callback, current, this, 23))
    }

    /**
     * Blocks the calling thread through sleeps and synchronous HTTP calls, and that thread is the
     * one cancel interrupts. On success, data.mask in the result holds a Bitmap.
     */
    fun process(uuid: String, bitmap: Bitmap, callback: SegmentationClient.SegmentationCallback? = null): JSONObject {
        PluginLog.d(TAG, "processInner()")
        // An empty uuid returns before any registration, so neither progress 10 nor 100 is posted.
        if (uuid.isEmpty()) {
            val result = JSONObject()
            result.put(CODE, ErrorCode.kErrorInvalidParam.value())
            result.put(MSG, "processInner() uuid unavailable.")
            return checkResult(result)
        }
        try {
            uuidThreads[uuid] = Thread.currentThread()
            // Clears a flag left by an earlier cancel of the same uuid.
            stopFlags[uuid] = false

            postProgress(10, callback)
            val headers = buildHeaders(uuid)
            var result = runUploadJob(uuid, headers, bitmap)
            // An upload failure skips infer and setOutput, and the upload result is returned as it
            // is.
            if (result.optInt(CODE, ErrorCode.kErrorNone.value()) != ErrorCode.kErrorNone.value()) {
                checkResult(result)
            } else {
                result = runInferJob(uuid, headers)
                // Posted once polling ends, whatever the infer result.
                postProgress(50, callback)
                result = setOutput(result)
            }
            return result
        } catch (exp: Throwable) {
            // Reached by a cancel's InterruptedException, a buildBody failure, or IO and JSON
            // errors; the checks run in order, so a stopped job reports kErrorNoNeed even if the
            // network is also down.
            val result = JSONObject()
            when {
                isStopped(uuid) -> {
                    result.put(CODE, ErrorCode.kErrorNoNeed.value())
                    result.put("specificCode", 9)
                    result.put(MSG, "task stop by user.")
                }
                !NetworkUtil.isNetworkAvailable(context) -> {
                    result.put(CODE, ErrorCode.kErrorNoInternet.value())
                    result.put("specificCode", 6)
                    result.put(MSG, "[processInner] network unavailable.")
                }
                else -> {
                    PluginLog.e(TAG, "[processInner] error", exp)
                    result.put(CODE, ErrorCode.UNKNOWN.value())
                    result.put("specificCode", 5)
                    result.put(MSG, "[processInner] error = ${exp.message}")
                }
            }
            return checkResult(result)
        } finally {
            // Posted on every path past the uuid check, success or failure.
            postProgress(100, callback)
            synchronized(uuidThreads) {
                uuidThreads.remove(uuid)
            }
            // Clears an interrupt cancel may have sent after the last sleep, so the caller's
            // thread is not left flagged; done after the removal above so no later cancel can
            // interrupt through the map.
            Thread.interrupted()
        }
    }

    /**
     * Error results pass through unchanged; on success data.mask is swapped from base64 text to a
     * decoded Bitmap.
     */
    private fun setOutput(result: JSONObject): JSONObject {
        if (result.optInt(CODE, ErrorCode.kErrorNone.value()) != 0) {
            checkResult(result)
            return result
        } else {
            val output = result.optJSONObject("data")
            // remove takes the mask out first, so if base64 decoding returns null the result
            // carries no mask.
            val maskImageBase64Str = output?.remove("mask")?.toString()
            PluginLog.d(TAG, "setOutput() maskImageBase64Str = ${maskImageBase64Str.isNullOrEmpty()}")
            if (maskImageBase64Str != null) {
                val bytes = ImageUtil.base64ToBytes(maskImageBase64Str)
                if (bytes != null) {
                    val options = BitmapFactory.Options()
                    options.inPreferredConfig = Bitmap.Config.ALPHA_8
                    // ALPHA_8 keeps one byte per pixel; decodeByteArray returns null for
                    // undecodable bytes, and putting null removes the key, so mask is absent in
                    // that case too.
                    val oBitmap: Bitmap?  = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
                    PluginLog.d(TAG, "setOutput() oBitmap = ${oBitmap?.width},${oBitmap?.height},${oBitmap?.config?.name}")
                    output.put("mask", oBitmap)
                }
            }
            checkResult(result)
            return result
        }
    }

    companion object {
        private const val TAG = "SegmentationDetect"
        private const val CODE = "code"
        private const val MSG = "msg"

        /**
         * Keyed by uuid and shared across instances, so a cancel on one instance reaches a job
         * started by another.
         */
        private val uuidThreads = ConcurrentHashMap<String, Thread>()
        /**
         * Written by process and by cancel, and read through isStopped.
         */
        private val stopFlags = ConcurrentHashMap<String, Boolean>()
    }
}
