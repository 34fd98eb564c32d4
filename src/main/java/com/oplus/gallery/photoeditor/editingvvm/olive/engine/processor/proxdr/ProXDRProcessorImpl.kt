/*
 * Drives a native inverse tone-mapping library to fill a gain map for each new frame, using a
 * cover image as the reference. init checks support, which means the SDK reports support and the
 * component directory is non-empty and passes the config check, then opens and initialises the
 * library. requestProcess reads the cover once, processes the input bitmap into the
 * caller-supplied output gain map, and reports the result through the callback. close cancels any
 * running work, uninitialises the library and closes it. init must succeed before requests are
 * made.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr

import android.graphics.Bitmap
import android.os.Bundle
import androidx.annotation.WorkerThread
import com.oplus.camera.livephoto.inversetmc.GainmapInfo
import com.oplus.camera.livephoto.inversetmc.LivePhotoInverseTMCAPI
import com.oplus.gallery.foundation.util.debug.DumpUtil
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.download.utils.ConfigChecker
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.IProcessor
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr.plugins.dwonload.OliveCoverProXDRModelDownloader
import com.oplus.gallery.standard_lib.file.File

class ProXDRProcessorImpl : IProcessor {
    /**
     * Built lazily, so no native API object exists until a method first needs it.
     */
    private val tmcApiLazy: Lazy<LivePhotoInverseTMCAPI> = lazy {
        LivePhotoInverseTMCAPI()
    }

    private val tmcApi: LivePhotoInverseTMCAPI
        get() = tmcApiLazy.value

    /**
     * Resolved once from the downloader's current component path. A missing directory is only
     * logged, and the File is still returned, so isSupport later rejects it.
     */
    private val resourceDirLazy = lazy {
        File(OliveCoverProXDRModelDownloader.currentComponentPath).also {
            if (!it.exists()) {
                GLog.e(TAG, 3) { "resourceDir isExist = false" }
            }
        }
    }

    internal val resourceDir: File
        get() = resourceDirLazy.value

    /**
     * While false, each request tries to read the cover again. Once a read succeeds, later
     * requests skip it and reuse the cover already loaded.
     */
    private var coverReady: Boolean = false

    override val type: IProcessor.ProcessorType
        get() = IProcessor.ProcessorType.PRO_XDR

    /**
     * Returns false when isSupport fails, when openLib fails, or when the library's init reports a
     * non-zero code.
     */
    override fun init(): Boolean {
        if (!isSupport()) {
            return false
        }
        // A return code of 0 from openLib counts as success.
        val isSuccess = tmcApi.openLib(resourceDir.getAbsolutePath()) == 0
        GLog.d(TAG, msgBlock = {
            "[init] openLib isSuccess = $isSuccess, resourceDir = $resourceDir"
        })
        // tmcApi.init runs only after openLib succeeds. A non-zero init code returns false even
        // though the library stays open.
        if (isSuccess) {
            val initErrorCode = tmcApi.init()
            if (initErrorCode != 0) {
                GLog.e(TAG) { "[init] init fail" }
                return false
            }
        }
        return isSuccess
    }

    /**
     * Order is cancel, then unInit, then closeLib. Each result is only logged, so a failing step
     * does not stop the next one.
     */
    override fun close() {
        val start = System.currentTimeMillis()
        val isCancelSuccess = cancelRequest()
        val isUnInitSuccess = tmcApi.unInit() == 0
        val isCloseLibSuccess = tmcApi.closeLib() == 0
        GLog.d(TAG) {
            StringBuilder("[close] isCancelSuccess = ").append(isCancelSuccess)
                .append(", isUnInitSuccess = ").append(isUnInitSuccess)
                .append(", isCloseLibSuccess = ").append(isCloseLibSuccess).append(", consuming = ")
                .append(System.currentTimeMillis() - start).append("ms")
                .toString()
        }
    }

    /**
     * taskId is ignored, and whatever the library is currently processing gets cancelled.
     */
    override fun cancelRequest(taskId: Int?): Boolean {
        val isCancelSuccess = tmcApi.cancelProcess() == 0
        if (!isCancelSuccess) {
            GLog.e(TAG) { "[cancelRequest] cancel fail" }
        }
        return isCancelSuccess
    }

    override fun isSupport(): Boolean {
        // SDK支持
        val isSdkSupport = tmcApi.isSupport()
        // 模型支持
        val isResourceDirSupport = run {
            // A null or empty listing gives false, and the && then skips the config check.
            val componentNameArray = !resourceDir.listFiles().isNullOrEmpty()
            val componentFolder = File("")
            componentNameArray && ConfigChecker.checkConfig(componentFolder, resourceDir)
        }
        val isSupport = isSdkSupport && isResourceDirSupport
        GLog.d(TAG) {
            StringBuilder("[isSupport] isSupport = ").append(isSupport)
                .append(", isSdkSupport =").append(isSdkSupport)
                .append(", resourceDirSupport = ").append(isResourceDirSupport)
                .toString()
        }
        return isSupport
    }

    @WorkerThread
    override fun requestProcess(requestParams: IProcessor.IParams, responseCallback: (Long, Bitmap?, Bundle?) -> Unit) {
        // Parameters of any other type return silently without invoking the callback, so that
        // caller never gets a response.
        val params = (requestParams as? Params) ?: return
        if (!coverReady) {
            val readStart = System.currentTimeMillis()
            // Any non-negative return code counts as a successful cover read.
            coverReady = tmcApi.readCoverImage(params.originBitmap, params.originGainMap, params.originGainMapInfo) >= 0
            val cost = System.currentTimeMillis() - readStart
            GLog.d(TAG, 3, msgBlock = {
                "[readCoverImage] finish. isSuccess = $coverReady, costTime = ${cost}ms"
            })
        }
        val id = params.id
        val inputBitmap = params.inputBitmap
        val outGainMap = params.outGainMap
        val outGainMapInfo = params.outGainMapInfo
        val processStart = System.currentTimeMillis()
        // The library writes its result into the outGainMap and outGainMapInfo supplied in the
        // params.
        val isSuccess = tmcApi.processNewImage(inputBitmap, outGainMap, outGainMapInfo) >= 0
        val processCost = System.currentTimeMillis() - processStart
        GLog.d(TAG, 3) { "[requestProcess] process finish. isSuccess = $isSuccess, costTime = ${processCost}ms" }
        // Debug-only dump. Any exception is caught and logged, so it never blocks the callback
        // below.
        if (GProperty.DEBUG_OLIVE_PHOTO_COVER_FRAME_PRO_XDR_DUMP_BITMAP) {
            GLog.e(TAG, 3) { "[requestProcess] dump bitmap start" }
            kotlin.runCatching {
                val currentTimeMillis = System.currentTimeMillis()
                val dumpStart = System.currentTimeMillis()
                DumpUtil.dumpBitmap(
                    inputBitmap,
                    "${currentTimeMillis}_original_xdr_${inputBitmap.width}_${inputBitmap.height}_${inputBitmap.colorSpace?.name}",
                    100
                )
                DumpUtil.dumpBitmap(
                    outGainMap,
                    "${currentTimeMillis}_gainmap_xdr_${outGainMap.width}_${outGainMap.height}_${outGainMap.colorSpace?.name}",
                    100
                )
                val timeCost = System.currentTimeMillis() - dumpStart
                GLog.e(TAG, 3) { "[requestProcess] dump bitmap finish. costTime = ${timeCost}ms" }
            }.onFailure { error ->
                GLog.e(TAG, 3) { "[requestProcess] dump bitmap fail. error = $error" }
            }
        }
        // The callback receives the request id and extData either way, but outGainMap only on
        // success and null otherwise.
        responseCallback(id, if (isSuccess) outGainMap else null, params.extData)
    }

    /**
     * originBitmap, originGainMap and originGainMapInfo feed the one-time cover read. inputBitmap
     * is processed into outGainMap and outGainMapInfo. id defaults to the creation time in
     * milliseconds.
     */
    data class Params(
        var id: Long = System.currentTimeMillis(),
        val timestamp: Long = System.currentTimeMillis(),
        val originBitmap: Bitmap,
        val originGainMap: Bitmap,
        val originGainMapInfo: GainmapInfo,
        val inputBitmap: Bitmap,
        val outGainMap: Bitmap,
        val outGainMapInfo: GainmapInfo,
        val extData: Bundle? = null
    ) : IProcessor.IParams()

    companion object {
        private const val TAG = "ProXDRProcessorImpl"
    }
}
