/*
 * Runs a remote inpainting job in three POST calls and turns the server's reply into a result
 * JSONObject that may carry a decoded Bitmap. process drives the flow. It builds one header map,
 * uploads circleBitmap with its mask, uploads oriBitmap with a region, then polls the infer
 * endpoint until the server sends a final code, posting progress to a background Handler along the
 * way. Every request body is encrypted through a Crypto session, and a reply that contains
 * "cipher" is decrypted with the same scene, so Crypto.init in the constructor must run before any
 * request. The companion maps of running threads and stop flags are shared by all instances; they
 * let cancel, called from another thread, mark a uuid as stopped and interrupt its blocking work.
 */
package com.oplus.meowaigc.detect

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.icu.util.TimeZone
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import com.allawn.cryptography.Crypto
import com.allawn.cryptography.entity.CryptoInitParameters
import com.allawn.cryptography.entity.EncryptAlgorithmEnum
import com.allawn.cryptography.entity.NegotiationAlgorithmEnum
import com.allawn.cryptography.entity.SceneConfig
import com.oplus.meowaigc.ErrorCode
import com.oplus.meowaigc.PluginLog
import com.oplus.meowaigc.SystemProperties
import com.oplus.meowaigc.client.InpaintClient.PaintingCallback
import com.oplus.meowaigc.utils.AIEraseUrlHelper
import com.oplus.meowaigc.utils.ImageUtil
import com.oplus.meowaigc.utils.NetworkUtil
import com.oplus.stdid.bean.StdIDInfo
import com.oplus.stdid.sdk.StdIDSDK
import java.net.SocketTimeoutException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor initialises StdIDSDK and Crypto. The lazy fields below are read on the worker
 * thread that calls process or cancel, except duidLazy, which the constructor reads at once.
 */
class InpaintDetector(hostCtx: Context) {
    private val context: Context = hostCtx

    /**
     * Built on first request and reused by all four endpoints. A connect or read longer than 20
     * seconds throws SocketTimeoutException, which each job turns into kErrorTimeOut.
     */
    private val httpClientLazy: Lazy<OkHttpClient> = lazy {
        OkHttpClient().newBuilder()
            .readTimeout(20, TimeUnit.SECONDS)
            .connectTimeout(20, TimeUnit.SECONDS)
            .build()
    }
    /**
     * Falls back to an empty string when StdIDSDK throws or returns no id, so the "duid" header
     * and the Crypto device id are never null.
     */
    private val duidLazy: Lazy<String> = lazy {
        runCatching {
            StdIDSDK.getStdIds(context, StdIDInfo.Type_DUID)?.duid
        }.getOrNull().orEmpty()
    }
    /**
     * Integer division turns the raw offset in milliseconds into whole hours, truncated toward
     * zero: +5:30 is 19,800,000 ms and gives "5", and −3:30 gives "-3". The raw offset leaves out
     * daylight saving, so the header does not change with the season.
     */
    private val timeZoneLazy: Lazy<String> = lazy {
        runCatching {
            TimeZone.getDefault().rawOffset.let {
                it / 3_600_000
            }.toString()
        }.getOrDefault("")
    }
    /**
     * "IN" is used both as the property default and as the result when the lookup throws or yields
     * null.
     */
    private val regionLazy: Lazy<String> = lazy {
        runCatching {
            SystemProperties.getSystemProperty("persist.sys.oplus.region", "IN")
        }.getOrNull() ?: "IN"
    }
    /**
     * An empty string is sent in the "otaVersion" header when the property is missing or the
     * lookup fails.
     */
    private val otaVersionLazy: Lazy<String> = lazy {
        runCatching {
            SystemProperties.getSystemProperty("ro.build.version.ota", "")
        }.getOrNull().orEmpty()
    }

    /**
     * Always true here, so every body goes through encryptBody's session path and every reply
     * takes the decrypt branch.
     */
    private val cryptoEnabled = true

    /**
     * The Handler and its HandlerThread are created only on the first postProgress. That one
     * thread then runs every progress callback of this instance, in the order they were posted.
     */
    @Suppress("LocalVariableName")
    private val handlerLazy = lazy(SegmentHandlerFactory)

    /**
     * Changing this later affects buildUrl only. The Crypto host map is filled from the value the
     * field has when the constructor runs.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    var baseUrl: String = AIEraseUrlHelper.url

    /**
     * StdIDSDK.init must come first because duidLazy.value, read below for setDeviceId, asks
     * StdIDSDK for the id.
     */
    init {
        // StdIDSDK 初始化
        StdIDSDK.init(hostCtx)
        // 加密库的初始化
        val bizConfigMap = hashMapOf("biz_aihd" to baseUrl)
        // The scene name "aihd_scene" and the biz key "biz_aihd" registered here must match the
        // strings passed to acquireSession, encrypt, decrypt and getHeader further down, or
        // session calls will not find this configuration.
        val sceneConfigList = listOf(
            SceneConfig().apply {
                scene = "aihd_scene"
                negotiationAlgorithm = NegotiationAlgorithmEnum.EC
                encryptAlgorithm = EncryptAlgorithmEnum.AES_GCM_NOPADDING_256
                isNeedReuse = true
                isNeedLongTermReuse = true
                expireTime = 86400
            },
        )
        Crypto.init(
            CryptoInitParameters.Builder(hostCtx)
                .setDeviceId(duidLazy.value)
                .setBizHostnameMap(bizConfigMap)
                .setSceneConfigList(sceneConfigList)
                .build(),
        )
    }

    /**
     * Takes a fresh timestamp on each call. The returned map is mutable on purpose, because
     * encryptBody later adds the "cipherInfo" entry to it.
     */
    private fun buildHeaders3(uuid: String): HashMap<String, String> {
        val timestamp = System.currentTimeMillis()
        PluginLog.i(TAG, "buildHeaders() timestamp = $timestamp")
        return hashMapOf(
            "model" to Build.MODEL,
            "timestamp" to "$timestamp",
            "otaVersion" to otaVersionLazy.value,
            "uuid" to uuid,
            "duid" to duidLazy.value,
            "timeZone" to timeZoneLazy.value,
            "region" to regionLazy.value,
        )
    }

    /**
     * Blocks the calling thread for the network calls and the infer polling, so it must not run on
     * the main thread. The steps run in a fixed order (upload, step2, infer, decode), and the
     * first failed step's JSONObject is returned as is. Progress 10, 50 and 100 is reported
     * through callback on the Handler thread.
     */
    fun process(
        uuid: String,
        oriBitmap: Bitmap,
        circleBitmap: Bitmap,
        circleMask: Bitmap,
        coords: IntArray,
        callback: PaintingCallback? = null,
    ): JSONObject {
        PluginLog.d(TAG, "processInner()")
        // This return happens before the try, so no thread is registered and no progress is
        // posted, not even 100.
        if (uuid.isEmpty()) {
            return JSONObject().apply {
                put("code", ErrorCode.kErrorInvalidParam.value())
                put("msg", "processInner() uuid unavailable.")
            }.logResultError()
        }

        return try {
            // Registering the thread lets cancel interrupt it. Clearing the flag means a reused
            // uuid does not start out stopped from an earlier cancel.
            runningThreads[uuid] = Thread.currentThread()
            stoppedTasks[uuid] = false

            postProgress(10, callback)
            // One map serves all three steps. Each encryptBody call overwrites its "cipherInfo"
            // entry before the matching request is built.
            val headers = buildHeaders3(uuid)
            val uploadResult = runUploadJob(uuid, headers, circleBitmap, circleMask)
            if (!uploadResult.isSuccess()) {
                return uploadResult.logResultError()
            }

            val uploadStep2Result = runUploadStep2Job(
                uuid,
                headers,
                oriBitmap,
                coords,
            )
            if (!uploadStep2Result.isSuccess()) {
                return uploadStep2Result.logResultError()
            }

            // The 50 progress is posted only after polling ends, whatever code infer returned.
            val inferResult = runInferJob(uuid, headers)
            postProgress(50, callback)
            // A failed infer result is passed on unchanged. Only a success is searched for image
            // data.
            setOutput3(inferResult)
        } catch (e: Throwable) {
            // The checks run in a fixed order. A stop flag wins over a lost network, so an
            // interrupt caused by cancel is reported as kErrorNoNeed with specificCode 9 even when
            // the connection is also down. Any other throwable is logged and reported as UNKNOWN.
            JSONObject().apply {
                if (isStopped(uuid)) {
                    put("code", ErrorCode.kErrorNoNeed.value())
                    put("specificCode", 9)
                    put("msg", "task stop by user.")
                } else if(!NetworkUtil.isNetworkAvailable(context)) {
                    put("code", ErrorCode.kErrorNoInternet.value())
                    put("specificCode", 6)
                    put("msg", "[processInner] network unavailable.")
                } else {
                    PluginLog.e(TAG, "[processInner] error", e)
                    put("code", ErrorCode.UNKNOWN.value())
                    put("specificCode", 5)
                    put("msg", "[processInner] error = ${e.message}")
                }
            }.logResultError()
        } finally {
            // This runs on every path inside the try, including the early returns for failed
            // steps, so callers always see 100 once the task has started.
            postProgress(100, callback)
            synchronized(runningThreads) {
                runningThreads.remove(uuid)
            }
            // cancel interrupts under the same lock that guards the removal above, so an interrupt
            // can only arrive before the removal. Clearing the flag here keeps that interrupt from
            // leaking into the caller's next blocking call.
            Thread.interrupted()
        }
    }

    /**
     * Sends circleBitmap and a mask scaled to its size as WEBP_LOSSY base64 strings. It returns
     * the server's reply with its code mapped to ErrorCode values, or a locally built error.
     */
    private fun runUploadJob(
        uuid: String,
        headers: HashMap<String, String>,
        circleBitmap: Bitmap,
        circleMask: Bitmap,
    ): JSONObject {
        PluginLog.i(TAG, "executeUploadJob")
        val startTime = System.currentTimeMillis()
        // Checking the network first avoids encoding and encrypting images that could not be sent.
        if(!NetworkUtil.isNetworkAvailable(context)) {
            return JSONObject().apply {
                put("code", ErrorCode.kErrorNoInternet.value())
                put("specificCode", 6)
                put("msg", "[executeUploadJob] network unavailable.")
            }
        }

        PluginLog.i(TAG, "buildUploadBody")
        // The body is null only when circleBitmap is recycled. Encryption failures throw from
        // encryptBody instead; they are not caught here and reach the catch in process.
        val body = if (circleBitmap.isRecycled) {
            null
        } else {
            JSONObject().apply {
                putOpt("img", ImageUtil.bitmapToBase64(circleBitmap, Bitmap.CompressFormat.WEBP_LOSSY))
                val rgbaMask = ImageUtil.alpha8ToRGBAForWhite(circleMask)
                // The mask is resized with filtering to circleBitmap's width and height, so both
                // images reach the server at the same size. Both temporary bitmaps are recycled
                // once they are encoded. putOpt skips a null base64 string, which leaves that key
                // out of the body.
                val maskBitmap = Bitmap.createScaledBitmap(rgbaMask, circleBitmap.width, circleBitmap.height, true)
                putOpt("mask", ImageUtil.bitmapToBase64(maskBitmap, Bitmap.CompressFormat.WEBP_LOSSY))
                rgbaMask.recycle()
                maskBitmap.recycle()
            }.toString().encryptBody(headers)
        }
        // Although the only way to get here is a recycled bitmap, the stop and network checks
        // still run first so that a cancel is reported as such.
        if (body == null) {
            return JSONObject().apply {
                if (isStopped(uuid)) {
                    put("code", ErrorCode.kErrorNoNeed.value())
                    put("specificCode", 9)
                    put("msg", "task paused by user.")
                } else if(!NetworkUtil.isNetworkAvailable(context)) {
                    put("code", ErrorCode.kErrorNoInternet.value())
                    put("specificCode", 6)
                    put("msg", "buildBody network unavailable.")
                } else {
                    put("code", ErrorCode.kErrorProcessFail.value())
                    put("specificCode", 5)
                    put("msg", "buildBody fail.")
                }
            }
        }
        // runCatching is inline, so each return inside it leaves runUploadJob directly. Only
        // exceptions reach getOrElse.
        return runCatching {
            val url = buildUrl("erasure/v2/inpainting/upload")
            if (url == null) {
                JSONObject().apply {
                    put("code", ErrorCode.kErrorUrlEmpty.value())
                    put("specificCode", 5)
                    put("msg", "[executeUploadJob] task url is null.")
                }.also {
                    PluginLog.i(TAG, "[executeUploadJob] cost time: ${System.currentTimeMillis() - startTime}")
                }
            } else {
                val request = buildRequest(url, headers, body)
                val client = getHttpClient()
                client.newCall(request).execute().run {
                    val html = this.body
                    // A non-2xx status or a missing body ends this step. The HTTP status code goes
                    // into specificCode. The response is closed by hand because its body is not
                    // read.
                    if (isSuccessful.not() || html == null) {
                        close()
                        return JSONObject().apply {
                            put("code", ErrorCode.kErrorProcessFail.value())
                            put("specificCode", code)
                            put("msg", "[executeUploadJob] response error= $message")
                        }.also {
                            PluginLog.i(TAG, "[executeUploadJob] cost time: ${System.currentTimeMillis() - startTime}")
                        }
                    } else {
                        val html1 = html.string()
                        // Only replies that contain "cipher" are decrypted; any other text is
                        // parsed as plain JSON. The session is released in finally even when
                        // decrypt throws. string() reads the body to the end and closes it.
                        return (JSONObject(if (cryptoEnabled) {
                            val session = Crypto.acquireSession("biz_aihd")
                            if (session == null) {
                                return JSONObject().apply {
                                    put("code", ErrorCode.kErrorProcessFail.value())
                                    put("specificCode", 5)
                                    put("msg", "[executeUploadJob] session is null.")
                                }.also {
                                    PluginLog.i(TAG, "[executeUploadJob] cost time: ${System.currentTimeMillis() - startTime}")
                                }
                            } else {
                                try {
                                    if (html1.contains("cipher")) {
                                        session.decrypt(html1, "aihd_scene")
                                    } else {
                                        html1
                                    }
                                } finally {
                                    Crypto.releaseSession(session)
                                }
                            }
                        } else {
                            html1
                        })).apply {
                            // The server's code is taken out so it can be replaced. A reply
                            // {"code":0,"message":"ok"} becomes code kErrorNone, msg "ok",
                            // specificCode 0, while {"code":3} becomes kErrorProcessFail with
                            // specificCode 3. A missing or non-Int code gives kErrorProcessFail
                            // with UNKNOWN's value. Unlike the infer job's optInt, a code sent as
                            // a string does not count as 0 here.
                            val code = remove("code") as? Int
                            if (code == 0) {
                                put("code", ErrorCode.kErrorNone.value())
                            } else {
                                put("code", ErrorCode.kErrorProcessFail.value())
                            }
                            putOpt("msg", optString("message", ""))
                            put("specificCode", code ?: ErrorCode.UNKNOWN.value())
                        }.also {
                            PluginLog.i(TAG, "[executeUploadJob] cost time: ${System.currentTimeMillis() - startTime}")
                        }
                    }
                }
            }
        }.getOrElse {
            // A timeout becomes a result with no specificCode. Every other exception, including
            // JSON parse errors and interrupts, is rethrown for process to classify.
            when (it) {
                is SocketTimeoutException -> {
                    PluginLog.e(TAG, "[executeUploadJob] okhttp error = ${it.message}")
                    JSONObject().apply {
                        put("code", ErrorCode.kErrorTimeOut.value())
                        put("msg", "request error = ${it.message}")
                    }.also {
                        PluginLog.i(TAG, "[executeUploadJob] cost time: ${System.currentTimeMillis() - startTime}")
                    }
                }
                else -> {
                    PluginLog.i(TAG, "[executeUploadJob] cost time: ${System.currentTimeMillis() - startTime}")
                    throw it
                }
            }
        }
    }

    /**
     * Second upload. It sends oriBitmap as JPEG together with a region taken from coords, then
     * maps the reply exactly as runUploadJob does.
     */
    private fun runUploadStep2Job(
        uuid: String,
        headers: HashMap<String, String>,
        oriBitmap: Bitmap,
        coords: IntArray,
    ): JSONObject {
        PluginLog.i(TAG, "executeUploadStep2Job")
        val startTime = System.currentTimeMillis()
        if(!NetworkUtil.isNetworkAvailable(context)) {
            return JSONObject().apply {
                put("code", ErrorCode.kErrorNoInternet.value())
                put("specificCode", 6)
                put("msg", "[executeUploadStep2Job] network unavailable.")
            }
        }

        PluginLog.i(TAG, "buildUploadStep2Body")
        // coords must hold at least four entries. An empty array gives a null body and the error
        // below, while a shorter non-empty array throws and ends up in the catch in process.
        val body = if (oriBitmap.isRecycled || coords.isEmpty()) {
            null
        } else {
            // The roi array is [coords[2], coords[0], height, width]. For coords = [10, 110, 20,
            // 70], width is 100, height is 50 and roi is [20, 10, 50, 100].
            val width = coords[1] - coords[0]
            val height = coords[3] - coords[2]
            JSONObject().apply {
                putOpt(
                    "roi",
                    JSONArray(listOf(coords[2], coords[0], height, width)),
                )
                // The original image uses JPEG at quality 80, while the first upload uses
                // WEBP_LOSSY.
                putOpt(
                    "img",
                    ImageUtil.bitmapToBase64(
                        oriBitmap,
                        Bitmap.CompressFormat.JPEG,
                        80,
                    ),
                )
            }.toString().encryptBody(headers)
        }
        if (body == null) {
            return JSONObject().apply {
                if (isStopped(uuid)) {
                    put("code", ErrorCode.kErrorNoNeed.value())
                    put("specificCode", 9)
                    put("msg", "task paused by user.")
                } else if(!NetworkUtil.isNetworkAvailable(context)) {
                    put("code", ErrorCode.kErrorNoInternet.value())
                    put("specificCode", 6)
                    put("msg", "buildBody network unavailable.")
                } else {
                    put("code", ErrorCode.kErrorProcessFail.value())
                    put("specificCode", 5)
                    put("msg", "buildBody fail.")
                }
            }
        }
        // The request and reply handling below mirror runUploadJob, including non-local returns
        // and the same code mapping.
        return runCatching {
            val url = buildUrl("erasure/v2/inpainting/upload/step2")
            if (url == null) {
                JSONObject().apply {
                    put("code", ErrorCode.kErrorUrlEmpty.value())
                    put("specificCode", 5)
                    put("msg", "[executeUploadStep2Job] task url is null.")
                }.also {
                    PluginLog.i(TAG, "[executeUploadStep2Job] cost time: ${System.currentTimeMillis() - startTime}")
                }
            } else {
                val request = buildRequest(url, headers, body)
                val client = getHttpClient()
                client.newCall(request).execute().run {
                    val html = this.body
                    if (isSuccessful.not() || html == null) {
                        close()
                        return JSONObject().apply {
                            put("code", ErrorCode.kErrorProcessFail.value())
                            put("specificCode", code)
                            put("msg", "[executeUploadStep2Job] response error= $message")
                        }.also {
                            PluginLog.i(TAG, "[executeUploadStep2Job] cost time: ${System.currentTimeMillis() - startTime}")
                        }
                    } else {
                        val html1 = html.string()
                        return (JSONObject(if (cryptoEnabled) {
                            val session = Crypto.acquireSession("biz_aihd")
                            if (session == null) {
                                return JSONObject().apply {
                                    put("code", ErrorCode.kErrorProcessFail.value())
                                    put("specificCode", 5)
                                    put("msg", "[executeUploadStep2Job] session is null.")
                                }.also {
                                    PluginLog.i(TAG, "[executeUploadStep2Job] cost time: ${System.currentTimeMillis() - startTime}")
                                }
                            } else {
                                try {
                                    if (html1.contains("cipher")) {
                                        session.decrypt(html1, "aihd_scene")
                                    } else {
                                        html1
                                    }
                                } finally {
                                    Crypto.releaseSession(session)
                                }
                            }
                        } else {
                            html1
                        })).apply {
                            val code = remove("code") as? Int
                            if (code == 0) {
                                put("code", ErrorCode.kErrorNone.value())
                            } else {
                                put("code", ErrorCode.kErrorProcessFail.value())
                            }
                            putOpt("msg", optString("message", ""))
                            put("specificCode", code ?: ErrorCode.UNKNOWN.value())
                        }.also {
                            PluginLog.i(TAG, "[executeUploadStep2Job] cost time: ${System.currentTimeMillis() - startTime}")
                        }
                    }
                }
            }
        }.getOrElse {
            when (it) {
                is SocketTimeoutException -> {
                    PluginLog.e(TAG, "[executeUploadStep2Job] okhttp error = ${it.message}")
                    JSONObject().apply {
                        put("code", ErrorCode.kErrorTimeOut.value())
                        put("msg", "request error = ${it.message}")
                    }.also {
                        PluginLog.i(TAG, "[executeUploadStep2Job] cost time: ${System.currentTimeMillis() - startTime}")
                    }
                }
                else -> {
                    PluginLog.i(TAG, "[executeUploadStep2Job] cost time: ${System.currentTimeMillis() - startTime}")
                    throw it
                }
            }
        }
    }

    /**
     * Polls the infer endpoint with the same encrypted empty-object body until the server returns
     * a final code, the task is stopped, a timeout occurs or the attempts run out.
     */
    private fun runInferJob(
        uuid: String,
        headers: HashMap<String, String>,
    ): JSONObject {
        PluginLog.d(TAG, "executeInferJob")
        val startTime = System.currentTimeMillis()
        // The body carries no data. It is still encrypted so that the request gets a fresh
        // "cipherInfo" header.
        val jsonStr = JSONObject().toString()//构造一个空的json对象
        val body = jsonStr.encryptBody(headers)
        if (body == null) {
            return JSONObject().apply {
                if (isStopped(uuid)) {
                    put("code", ErrorCode.kErrorNoNeed.value())
                    put("specificCode", 9)
                    put("msg", "task paused by user.")
                } else if(!NetworkUtil.isNetworkAvailable(context)) {
                    put("code", ErrorCode.kErrorNoInternet.value())
                    put("specificCode", 6)
                    put("msg", "buildBody network unavailable.")
                } else {
                    put("code", ErrorCode.kErrorProcessFail.value())
                    put("specificCode", 5)
                    put("msg", "buildBody fail.")
                }
            }
        }
        // Unlike the upload steps, the URL is checked once before the loop rather than inside
        // runCatching.
        val url = buildUrl("erasure/v2/inpainting/infer")
        if (url == null) {
            return JSONObject().apply {
                put("code", ErrorCode.kErrorUrlEmpty.value())
                put("specificCode", 5)
                put("msg", "[executeInferJob] task url is null.")
            }
        }
        // Polling makes at most 60 requests. The first follows a 2000 ms sleep and each of the
        // other 59 follows a 500 ms sleep, so the sleeps alone add up to 2000 + 59 × 500 = 31500
        // ms before the loop gives up. Each request's own time, bounded by the 20-second client
        // timeouts, comes on top.
        var retryCount = 0
        do {
            // The returns inside this inline block leave runInferJob directly. Only an HTTP
            // failure or a code of 1 falls through to the next attempt.
            runCatching {
                if (retryCount == 0) {
                    //First wait for 2s
                    Thread.sleep(2000)
                } else {
                    //Then wait for 0.5s before every retry
                    Thread.sleep(500)
                }
                PluginLog.d(TAG, "[executeInferJob] retryCount: $retryCount")
                // The stop flag is checked after each sleep, so a cancel that does not interrupt
                // the sleep still ends polling before the next request.
                if (isStopped(uuid)) {
                    return JSONObject().apply {
                        put("code", ErrorCode.kErrorNoNeed.value())
                        put("specificCode", 9)
                        put("msg", "task paused by user.")
                    }.also {
                        PluginLog.i(TAG, "[executeInferJob] cost time: ${System.currentTimeMillis() - startTime}")
                    }
                }

                val request = buildRequest(url, headers, body)
                val client = getHttpClient()
                // An HTTP failure is only logged and closed, and the loop tries again, unlike the
                // upload steps, which fail at once.
                client.newCall(request).execute().apply {
                    val html = this.body
                    if (isSuccessful.not() || html == null) {
                        PluginLog.i(TAG, "[executeInferJob] response error= $message")
                        close()
                    } else {
                        val html1 = html.string()
                        return (JSONObject(if (cryptoEnabled) {
                            val session = Crypto.acquireSession("biz_aihd")
                            if (session == null) {
                                return JSONObject().apply {
                                    put("code", ErrorCode.kErrorProcessFail.value())
                                    put("specificCode", 5)
                                    put("msg", "[executeInferJob] session is null.")
                                }.also {
                                    PluginLog.i(TAG, "[executeInferJob] cost time: ${System.currentTimeMillis() - startTime}")
                                }
                            } else {
                                try {
                                    if (html1.contains("cipher")) {
                                        session.decrypt(html1, "aihd_scene")
                                    } else {
                                        html1
                                    }
                                } finally {
                                    Crypto.releaseSession(session)
                                }
                            }
                        } else {
                            html1
                        })).apply {
                            // optInt reads the server code and treats a missing one as 0. A code
                            // of 0 is final success and 1 means still processing, so the loop
                            // sleeps and polls again. Any other value ends polling as
                            // kErrorProcessFail and keeps that value in specificCode. "data" stays
                            // in the object for setOutput3.
                            when (val code = optInt("code", 0)) {
                                0 -> {
                                    put("code", ErrorCode.kErrorNone.value())
                                    put("specificCode", code)
                                    putOpt("msg", optString("message", ""))
                                    return this.also {
                                        PluginLog.i(
                                            TAG,
                                            "[executeInferJob] cost time: ${System.currentTimeMillis() - startTime}",
                                        )
                                    }
                                }
                                1 -> {
                                    PluginLog.d(TAG, "[executeInferJob] Processing")
                                }
                                else -> {
                                    put("code", ErrorCode.kErrorProcessFail.value())
                                    put("specificCode", code)
                                    putOpt("msg", optString("message", ""))
                                    return this.also {
                                        PluginLog.i(
                                            TAG,
                                            "[executeInferJob] cost time: ${System.currentTimeMillis() - startTime}",
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }.onFailure {
                // An interrupted Thread.sleep throws InterruptedException, which lands in the
                // rethrow branch. process then sees the stop flag set by cancel and reports the
                // task as stopped. A SocketTimeoutException ends polling at once instead of
                // retrying.
                when (it) {
                    is SocketTimeoutException -> {
                        PluginLog.e(TAG, "[executeInferJob] okhttp error = ${it.message}")
                        return JSONObject().apply {
                            put("code", ErrorCode.kErrorTimeOut.value())
                            put("specificCode", 7)
                            put("msg", "request error = ${it.message}")
                        }.also {
                            PluginLog.i(
                                TAG,
                                "[executeInferJob] cost time: ${System.currentTimeMillis() - startTime}",
                            )
                        }
                    }
                    else -> {
                        PluginLog.i(
                            TAG,
                            "[executeInferJob] cost time: ${System.currentTimeMillis() - startTime}",
                        )
                        throw it
                    }
                }
            }
            retryCount += 1
        } while (retryCount < 60)
        // Reached only after 60 attempts that each got an HTTP failure or a code of 1.
        return JSONObject().apply {
            val endTime = System.currentTimeMillis()
            PluginLog.i(TAG, "[executeInferJob] cost time: ${endTime - startTime}")
            put("code", ErrorCode.kErrorTimeOut.value())
            put("specificCode", 7)
            put("msg", "[executeInferJob] timeout")
        }
    }

    private fun buildUrl(path: String): String? {
        if (baseUrl.isEmpty()) {
            return null
        }
        return "https://$baseUrl/$path"
    }

    /**
     * Headers are copied into the builder at this point, so encryptBody must already have added
     * "cipherInfo" to the map.
     */
    private fun buildRequest(
        url: String,
        headers: HashMap<String, String>,
        body: RequestBody,
    ): Request {
        val requestBuilder = Request.Builder()
        for ((key, value) in headers) {
            requestBuilder.addHeader(key, value)
        }
        return requestBuilder
            .url(url)
            .post(body)
            .build()
    }

    /**
     * Encrypts the receiver with the "aihd_scene" scene and returns it as a JSON-typed body. It
     * throws, and never returns null, for an empty string, a missing session, an empty cipher or
     * an empty header. Callers outside runCatching pass that exception up to the catch in process.
     */
    private fun String.encryptBody(headers: HashMap<String, String>): RequestBody {
        if (isEmpty()) {
            throw RuntimeException("jsonBody is empty.")
        }
        if (!cryptoEnabled) {
            return this.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        }
        val session = Crypto.acquireSession("biz_aihd") ?: throw RuntimeException(
            "crypto session is null.",
        )
        try {
            val cipher = session.encrypt(
                this,
                "aihd_scene",
            )
            if (cipher.isEmpty()) {
                throw RuntimeException("cipher is empty.")
            }
            val cipherInfo = session.getHeader("aihd_scene")
            if (cipherInfo.isEmpty()) {
                throw RuntimeException("cipherInfo is empty.")
            }
            // The header from the same session that encrypted the body is written into the
            // caller's map. That is why the map is passed in and why this call must come before
            // buildRequest.
            headers["cipherInfo"] = cipherInfo
            return cipher.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        } finally {
            // The session is released whether encryption succeeds or throws, matching the
            // acquire/release pairing used around every decrypt.
            Crypto.releaseSession(session)
        }
    }

    /**
     * Only posts to the Handler thread, so the callback never runs on the worker thread, and a
     * null callback makes the post do nothing.
     */
    private fun postProgress(
        i: Int,
        callback: PaintingCallback?,
    ) {
        handlerLazy.value.post {
            callback?.onProgress(i)
        }
    }

    /**
     * Moves the base64 "data" string out of a successful result and puts the decoded Bitmap under
     * "img". Any result whose code is not 0 is returned untouched apart from logging.
     */
    private fun setOutput3(result: JSONObject): JSONObject {
        if (result.optInt("code", ErrorCode.kErrorNone.value()) != 0) {
            return result.logResultError()
        }
        // remove drops the large string from the returned object whether or not it decodes.
        val imageBase64Str = result.remove("data")?.toString()
        PluginLog.d(TAG, "setOutput() imageBase64Str = ${imageBase64Str.isNullOrEmpty()}")
        if (imageBase64Str != null) {
            val imageByte = ImageUtil.base64ToBytes(imageBase64Str)
            if (imageByte != null) {
                val oBitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.size)
                PluginLog.d(
                    TAG,
                    "setOutput() oBitmap = ${oBitmap?.width},${oBitmap?.height},${oBitmap?.config?.name}",
                )
                // If decodeByteArray returns null, org.json's put with a null value removes the
                // key, so the caller finds no "img" instead of a null Bitmap.
                result.put("img", oBitmap)
            }
        }
        return result.logResultError()
    }

    /**
     * Returns the same object so it can be chained. A missing code counts as kErrorNone and is not
     * logged.
     */
    private fun JSONObject.logResultError() = apply {
        val code = optInt("code", ErrorCode.kErrorNone.value())
        if (code != ErrorCode.kErrorNone.value()) {
            PluginLog.e(TAG, "[ProcessResult] error = $this")
        }
    }

    /**
     * A result with no "code" key counts as a success.
     */
    private fun JSONObject.isSuccess(): Boolean {
        return optInt("code", ErrorCode.kErrorNone.value()) == ErrorCode.kErrorNone.value()
    }

    /**
     * Called from a thread other than the one running process. It sets the stop flag, sends a
     * synchronous encrypted cancel request for the uuid, then interrupts the thread registered for
     * it. All failures here are only logged.
     */
    fun cancel(uuid: String) {
        // The flag is set before the request and the interrupt, so the catch in process and the
        // checks in runInferJob see the task as stopped as soon as the interrupt lands.
        stoppedTasks[uuid] = true
        PluginLog.i(TAG, "executeCancelJob")
        if(!NetworkUtil.isNetworkAvailable(context)) {
            PluginLog.e(TAG, "[executeCancelJob] network unavailable")
        } else {
            runCatching {
                val headers = buildHeaders3(uuid)
                // With no URL the request is skipped, but the interrupt below still runs.
                val url = buildUrl("erasure/v2/cancel") ?: return@runCatching

                val body = "cancel".encryptBody(headers)
                val request = buildRequest(url, headers, body)
                val client = getHttpClient()
                client.newCall(request).execute().run {
                    val html = this.body
                    if (isSuccessful.not() || html == null) {
                        PluginLog.e(TAG, "[executeCancelJob] response error= $message")
                        close()
                    } else {
                        val html1 = html.string()
                        // The reply is decrypted only to use and release the session. Its content
                        // is not read or returned.
                        if (cryptoEnabled) {
                            val session = Crypto.acquireSession("biz_aihd")
                            if (session == null) {
                                PluginLog.e(TAG, "[executeCancelJob] session is null.")
                            } else {
                                try {
                                    if (html1.contains("cipher")) {
                                        // 加密的数据解开
                                        session.decrypt(
                                            html1,
                                            "aihd_scene",
                                        )
                                    }
                                } finally {
                                    Crypto.releaseSession(session)
                                }
                            }
                        }
                    }
                }
            }.onFailure {
                when (it) {
                    is SocketTimeoutException -> {
                        PluginLog.e(
                            TAG,
                            "[executeCancelJob] SocketTimeoutException error = ${it.message}",
                        )
                    }
                    else -> {
                        PluginLog.e(TAG, "[executeCancelJob] error = ${it.message}")
                    }
                }
            }
        }
        // Holding the lock stops process from removing its thread between the lookup and the
        // interrupt. A uuid with no running task is ignored.
        synchronized(runningThreads) {
            runningThreads[uuid]?.interrupt()
        }
    }

    /**
     * Unknown uuids count as not stopped. A flag stays in the map after the task ends, until the
     * next process call for that uuid resets it.
     */
    fun isStopped(uuid: String) = stoppedTasks[uuid] ?: false

    private fun getHttpClient(): OkHttpClient {
        return httpClientLazy.value
    }

    /**
     * Both maps are static, so cancel on any instance reaches a task started by another instance
     * with the same uuid.
     */
    companion object {
        private const val TAG = "InpaintDetector"
        private val runningThreads = ConcurrentHashMap<String, Thread>()
        private val stoppedTasks = ConcurrentHashMap<String, Boolean>()
    }

    /**
     * Used as the initializer of handlerLazy. Each call starts a new HandlerThread that is never
     * quit, so the lazy wrapper is what limits it to one thread per detector.
     */
    private object SegmentHandlerFactory : () -> Handler {
        override fun invoke(): Handler {
            return Handler(HandlerThread("SegmentationDetect").apply { start() }.looper)
        }
    }
}
