/*
 * Wraps the group-photo face library `AIGCFaceGalleryJavaAPI` behind `IGroupPhotoEngine`. It turns
 * the library's integer codes into Booleans or passes them through, and turns thrown exceptions
 * into fixed defaults (false, -1, -1L or null) with a log line. Most calls open a trace section
 * and close it on both the success and the failure path. `pasteFaces` works synchronously on a
 * bitmap. `processGroupPhoto` starts an asynchronous run whose library states come back through
 * the companion's `dispatchState`, which maps them to `GroupPhotoStatus` values and reads the
 * result bytes with `getRes`.
 */
package com.oplus.gallery.framework.abilities.groupphoto.engine

import android.annotation.SuppressLint
import android.graphics.Bitmap
import com.oplus.camera.groupphoto.aigcface.AIGCFaceGalleryJavaAPI
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.groupphoto.utils.GroupPhotoFaceUtils
import java.io.FileOutputStream

class GroupPhotoEngine : IGroupPhotoEngine {
    /**
     * Built on first access, then shared by every method of this instance and by `dispatchState`,
     * which reaches it through `engine.api`; Kotlin's default `lazy` is synchronized, so
     * concurrent first calls still create one instance.
     */
    val api: AIGCFaceGalleryJavaAPI by lazy { AIGCFaceGalleryJavaAPI() }

    /**
     * Holds nothing of its own to release; the library is torn down only through `closeLib`,
     * `unInit` and `releaseMemory`.
     */
    override fun close() {}

    /**
     * A library code of 0 is read as success and any other code gives false; a thrown exception
     * also gives false through `getOrDefault`.
     */
    override fun openLib(enginePath: String): Boolean {
        GTrace.traceBegin("openLib")
        val startTime = System.currentTimeMillis()
        return kotlin.runCatching {
            val value = api.openLib(enginePath)
            GLog.d(TAG, 5) {
                StringBuilder().run {
                    append("<openLib> cost time=")
                    append(System.currentTimeMillis() - startTime)
                    toString()
                }
            }
            // The trace is ended here on success and in `onFailure` on a throw, so each path
            // closes the section opened above exactly once.
            GTrace.traceEnd()
            return@runCatching value == 0
        }.onFailure {
            GLog.w(TAG, 3) {
                StringBuilder().run {
                    append("<openLib> error=").append(it).append(", return false")
                    toString()
                }
            }
            GTrace.traceEnd()
        }.getOrDefault(false)
    }

    /**
     * Scale applied to the output of `pasteFaces`: mode 0 gives 2 and any other mode gives 1, so a
     * 1000x800 input becomes a 2000x1600 output in mode 0.
     */
    override fun getOptimizedImageScaleFactor(): Int {
        val cameraMode = api.cameraMode
        GLog.d(TAG, 5) { "<getOptimizedImageScaleFactor> cameraMode=$cameraMode" }
        // cameraMode 为 0 时输出图片尺寸放大 2 倍
        return kotlin.runCatching {
            if (cameraMode == 0) {
                2
            } else {
                1
            }
        }.onFailure {
            GLog.e(TAG, 3) { "<calcImageScaleFactor> failed! reason=$it return default scale!" }
        }.getOrDefault(1)
    }

    /**
     * Passes the library's close code through unchanged; -1 is returned only when the call throws.
     */
    override fun closeLib(): Int {
        GTrace.traceBegin("closeLib")
        return kotlin.runCatching {
            val result = api.closeLib()
            GTrace.traceEnd()
            return@runCatching result
        }.onFailure {
            GLog.w(TAG, 3) {
                StringBuilder().run {
                    append("<closeLib> error, reason=").append(it).append(", return -1")
                    toString()
                }
            }
            GTrace.traceEnd()
        }.getOrDefault(-1)
    }

    /**
     * Only a library code of exactly -1 counts as failure; 0 or any other code gives true, and a
     * throw gives false.
     */
    override fun cancelProcess(): Boolean {
        GTrace.traceBegin("cancelProcess")
        return runCatching {
            val result = api.cancelProcess()
            GTrace.traceEnd()
            return@runCatching result != -1
        }.onFailure {
            GLog.e(TAG, 3) { "<cancelProcess> failed! return false!" }
            GTrace.traceEnd()
        }.getOrDefault(false)
    }

    /**
     * Same rule as `openLib`: 0 means success, any other code or an exception gives false.
     */
    override fun init(): Boolean {
        GTrace.traceBegin("init")
        val startTime = System.currentTimeMillis()
        return kotlin.runCatching {
            val value = api.init()
            val isInitSuccess = value == 0
            GLog.d(TAG, 5) {
                StringBuilder().run {
                    append("<init> cost time=")
                    append(System.currentTimeMillis() - startTime)
                    toString()
                }
            }
            GTrace.traceEnd()
            return@runCatching isInitSuccess
        }.onFailure {
            GLog.w(TAG, 3) {
                StringBuilder().run {
                    append("<init> error=").append(it).append(", return false")
                    toString()
                }
            }
            GTrace.traceEnd()
        }.getOrDefault(false)
    }

    /**
     * Passes the library code through and logs it with the elapsed time; a throw also yields -1,
     * so a caller sees the same value for a thrown error and for a library -1.
     */
    override fun unInit(): Int {
        GTrace.traceBegin("unInit")
        val startTime = System.currentTimeMillis()
        return kotlin.runCatching {
            val result = api.unInit()
            GLog.d(TAG, 5) {
                StringBuilder().run {
                    append("<unInit> result=").append(result).append(" cost time=")
                    append(System.currentTimeMillis() - startTime)
                    toString()
                }
            }
            GTrace.traceEnd()
            return@runCatching result
        }.onFailure {
            GLog.w(TAG, 3) {
                StringBuilder().run {
                    append("unInit error, reason=").append(it).append(", return -1")
                    toString()
                }
            }
            GTrace.traceEnd()
        }.getOrDefault(-1)
    }

    /**
     * Same pattern as `unInit`: the library code on success, -1 when the call throws.
     */
    override fun releaseMemory(): Int {
        GTrace.traceBegin("releaseMemory")
        val startTime = System.currentTimeMillis()
        return kotlin.runCatching {
            val result = api.releaseMemory()
            GLog.d(TAG, 5) {
                StringBuilder().run {
                    append("<releaseMemory> result=").append(result).append(" cost time=")
                    append(System.currentTimeMillis() - startTime)
                    toString()
                }
            }
            GTrace.traceEnd()
            return@runCatching result
        }.onFailure {
            GLog.e(TAG, 3) { "<releaseMemory> failed! reason=$it return -1!" }
            GTrace.traceEnd()
        }.getOrDefault(-1)
    }

    /**
     * Unlike the other calls this one has no `runCatching`, so an exception from the library
     * reaches the caller.
     */
    override fun isEngineSupportGroupPhoto(): Boolean {
        GTrace.traceBegin(TRACE_TAG_IS_SUPPORT)
        val result = api.isSupportGroupPhoto
        GLog.d(TAG, 5) {
            StringBuilder().run {
                append("<isEngineSupportGroupPhoto> ")
                append("isSupportGroupPhoto=").append(result)
                toString()
            }
        }
        GTrace.traceEnd()
        return result
    }

    /**
     * `also` ends the trace after the version is read; a throw returns -1L instead.
     */
    override fun getVersion(): Long {
        GTrace.traceBegin("getVersion")
        return kotlin.runCatching {
            api.version.also { GTrace.traceEnd() }
        }.onFailure {
            GLog.w(TAG, 3) {
                StringBuilder().run {
                    append("<getVersion> error=").append(it).append(", return -1L")
                    toString()
                }
            }
            GTrace.traceEnd()
        }.getOrDefault(-1L)
    }

    /**
     * @param faceData 合照粘贴参数
     */
    override fun pasteFaces(
        inOriginBmp: Bitmap,
        faceData: ByteArray,
    ): Bitmap? {
        // Allocates a scaled ARGB_8888 output, lets the library paint the pasted faces into it,
        // and returns that bitmap.
        GTrace.traceBegin("pasteFaces")
        val startTime = System.currentTimeMillis()
        val width = inOriginBmp.width
        val height = inOriginBmp.height
        return runCatching {
            val optimizedScale = getOptimizedImageScaleFactor()
            GLog.d(TAG, 5) {
                "<pasteFaces> bmpSize.width=$width,bmpSize.height=$height,optimizedScale=$optimizedScale"
            }
            // Output size is the input size times the scale, e.g. 1000x800 at scale 2 gives
            // 2000x1600, which is 12,800,000 bytes at 4 bytes per pixel.
            val outBitmap =
                Bitmap.createBitmap(
                    width * optimizedScale,
                    height * optimizedScale,
                    Bitmap.Config.ARGB_8888,
                )
            // The input's colour space is set on the output before the library writes to it, and
            // adjusted again afterwards.
            BitmapUtils.trySetBitmapColorSpace(outBitmap, inOriginBmp.colorSpace, "pasteFaces")
            // The unscaled input width and height are passed along with the larger output bitmap.
            val result =
                api.pasteFaces(
                    inOriginBmp,
                    outBitmap,
                    width,
                    height,
                    faceData,
                )
            GroupPhotoFaceUtils.adjustOutImageColorSpace(outBitmap, inOriginBmp)
            GLog.d(TAG, 5) {
                StringBuilder()
                    .append("<pasteFaces> ")
                    .append("resultCode=").append(result)
                    .append(",outBitmap colorSpace=").append(outBitmap.colorSpace)
                    .append(",cost time=")
                    .append(System.currentTimeMillis() - startTime)
                    .toString()
            }
            GTrace.traceEnd()
            // The output bitmap is returned whatever result code the library gave, which is only
            // logged; null comes back only when something in this block throws, such as the
            // allocation.
            return@runCatching outBitmap
        }.onFailure {
            GLog.e(TAG, 3) { "<pasteFaces> failed! return null!" }
            GTrace.traceEnd()
        }.getOrNull()
    }

    override fun processGroupPhoto(
        inputBitmap: Bitmap,
        inputFaceData: ByteArray,
        extraData: ByteArray?,
        processCallback: ProcessStateCallback,
    ) {
        // The whole body runs inside one trace block, and the early exits use `return@trace` to
        // leave it.
        GTrace.trace("processGroupPhoto") {
            val startTime = System.currentTimeMillis()
            // Bad input is reported as FAILED through the callback rather than thrown, so the
            // caller always gets an `onLoaded` for these cases.
            if (inputBitmap.isRecycled) {
                GLog.e(TAG, 3, "<processGroupPhoto> inputBitmap is recycle, please check input params!")
                processCallback.onLoaded(GroupPhotoStatus.FAILED, null)
                return@trace
            }
            if (inputFaceData.isEmpty()) {
                GLog.e(TAG, 3, "<processGroupPhoto> inputFaceParams is empty, please check input params!")
                processCallback.onLoaded(GroupPhotoStatus.FAILED, null)
                return@trace
            }

            // 传给算法的结果缓存
            val resultCacheData = ByteArray(0)
            // Writes the face data to a file only when the debug property equals 1.
            debugDumpDataToLocal(inputFaceData, oriFacePath)
            kotlin.runCatching {
                // The same `resultCacheData` instance goes to the library and into the state
                // lambda, so `getRes` in `dispatchState` reads from that exact array; `startTime`
                // is captured so completion can log the total time.
                api.processAsync(
                    inputBitmap,
                    inputFaceData,
                    resultCacheData,
                ) { state -> dispatchState(this, processCallback, resultCacheData, startTime, state) }
            }.onFailure {
                // Catches only throws raised synchronously by `processAsync`; failures during the
                // run arrive later as `State.FAILED`.
                GLog.e(TAG, 3) { "<processGroupPhoto> error it=$it， callback FAILED" }
                processCallback.onLoaded(GroupPhotoStatus.FAILED, null)
            }
        }
    }

    companion object {
        private const val TAG = "GroupPhotoEngine"
        private const val TRACE_TAG_IS_SUPPORT = "isSupportGP"

        /**
         * Both dump paths are built once, when the companion is initialized, so every dump in a
         * process writes to the same file and replaces its earlier contents.
         */
        @SuppressLint("SdCardPath")
        private val oriFacePath =
            StringBuilder("/sdcard/Download/ori-face-in-")
                .append(System.currentTimeMillis()).append(".bin").toString()

        @SuppressLint("SdCardPath")
        private val processOutPath =
            StringBuilder("/sdcard/Download/process-out-")
                .append(System.currentTimeMillis()).append(".bin").toString()

        /**
         * Maps each library state to a callback status: `IDEL` to STARTED, `RUNNING` to
         * PROCESSING, `CANCELED` and `COMPLETE` to CANCELED and COMPLETED with the bytes from
         * `getRes`, and `FAILED` or a null state to FAILED with no data.
         */
        internal fun dispatchState(
            engine: GroupPhotoEngine,
            processCallback: ProcessStateCallback,
            cacheData: ByteArray,
            startTime: Long,
            state: AIGCFaceGalleryJavaAPI.State?,
        ) {
            if (state == null) {
                GLog.e(TAG, 3) {
                    StringBuilder().run {
                        append("<processGroupPhoto> algo state is null，")
                        append(" callback FAILED")
                        toString()
                    }
                }
                processCallback.onLoaded(GroupPhotoStatus.FAILED, null)
                return
            }
            // Any other state reaches the `else` branch, and the callback is not called for it.
            when (state) {
                AIGCFaceGalleryJavaAPI.State.IDEL -> {
                    processCallback.onLoaded(GroupPhotoStatus.STARTED, null)
                }
                AIGCFaceGalleryJavaAPI.State.RUNNING -> {
                    processCallback.onLoaded(GroupPhotoStatus.PROCESSING, null)
                }
                AIGCFaceGalleryJavaAPI.State.CANCELED -> {
                    GLog.w(TAG, 3, "<processGroupPhoto> CANCELED")
                    // Result bytes are fetched even on cancel and passed to the caller with the
                    // CANCELED status.
                    val res = engine.api.getRes(cacheData)
                    processCallback.onLoaded(GroupPhotoStatus.CANCELED, res)
                }
                AIGCFaceGalleryJavaAPI.State.FAILED -> {
                    GLog.w(TAG, 3, "<processGroupPhoto> FAILED")
                    processCallback.onLoaded(GroupPhotoStatus.FAILED, null)
                }
                AIGCFaceGalleryJavaAPI.State.COMPLETE -> {
                    // 合照处理完成
                    val res = engine.api.getRes(cacheData)
                    // The final result is dumped only under the same debug flag as the input.
                    debugDumpDataToLocal(res, processOutPath)
                    processCallback.onLoaded(GroupPhotoStatus.COMPLETED, res)
                    // Elapsed time is counted from the start of `processGroupPhoto`, so it
                    // includes the whole asynchronous run.
                    GLog.d(TAG, 5) { "<processGroupPhoto> COMPLETE, cost time=${System.currentTimeMillis() - startTime}" }
                }
                else -> {
                    // do nothing
                }
            }
        }

        /**
         * Writes the bytes `bs` to path `s` only when `GProperty.DEBUG_GROUP_PHOTO` is 1; any
         * write error is logged and not rethrown.
         */
        private fun debugDumpDataToLocal(
            bs: ByteArray,
            s: String,
        ) {
            if (GProperty.DEBUG_GROUP_PHOTO == 1) {
                kotlin.runCatching {
                    // `FileOutputStream(s)` truncates an existing file, and `use` closes the
                    // stream even when `write` throws.
                    FileOutputStream(s).use { fo ->
                        fo.write(bs)
                        fo.flush()
                    }
                }.onFailure {
                    GLog.w(TAG, 3) { "<debugDumpDataToLocal> error=$it" }
                }
            }
        }
    }
}
