/*
 * Wraps one ClipEngine for multimodal image search and indexing. It picks a model directory from
 * stored config paths, and builds and starts a new engine only when that directory differs from
 * the one the live engine reports. Image processing, text search, deletion and flushing all go
 * through that single engine. The paths are read and written through the IConfigSetterAbility
 * obtained in onLoad, so before onLoad or after onUnload they read as "" and writes are dropped.
 * deleteVersion, deleteDataByLocalMediaTableIds and stop leave clipEngine null, so initSlpSdk must
 * run again before further engine work.
 */
package com.oplus.gallery.framework.abilities.search.multimodal

import android.content.Context
import android.graphics.Bitmap
import com.ai.slp.clip.ClipEngine
import com.ai.slp.library.base.STATE
import com.ai.slp.library.base.listener.IErrorListener
import com.ai.slp.library.base.listener.IStateChangeListener
import com.oplus.aiunit.vision.MultiTypeCallback
import com.oplus.appability.AbsAppAbility
import com.oplus.appability.IAbilityBus
import com.oplus.appability.IAbilityConfig
import com.oplus.gallery.business_lib.util.AssetHelper
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.multiprocess.MultiProcessSpUtil
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility
import com.sybetro.library.SlpSdk
import com.sybetro.library.common.log.Logs
import com.sybetro.library.common.log.SlpLogs
import java.io.File

class MultiModalAbilityImpl(private val context: Context) : AbsAppAbility(), IMultiModalAbility {

    companion object {
        private const val TAG = "Search.MultiModalAbilityImpl"
    }

    /**
     * 记录组件状态
     */
    private var configSetter: IConfigSetterAbility? = null
    /**
     * MultiModal Engine
     */
    private var clipEngine: ClipEngine? = null
    /**
     * search or scan to deal image
     */
    private var scanning = false
    /**
     * 模型是否正在下载
     */
    private var downloading = false
    /**
     * current thread info
     */
    private val threadInfo =
        "${Thread.currentThread().id}-${Thread.currentThread().name}"

    /**
     * 记录模型组件当前版本路径
     */
    override var currentVersionModelPath: String
        get() = configSetter?.getStringConfig("multi_modal_current_version_path")
            ?: ""
        set(value) {
            // With no configSetter (before onLoad or after onUnload) the write is silently
            // skipped.
            configSetter?.setStringConfig("multi_modal_current_version_path", value)
        }

    override var newVersionModelPath: String
        get() {
            // A non-empty debug property always wins over the stored value, so after a set the
            // getter can still return the debug path instead of what was just written.
            GProperty.DEBUG_MULTI_MODAL_MODEL_PATH.takeIf { it.isNotEmpty() }?.let {
                GLog.d(TAG, "getNewVersionModelPath, debugModelPath is not empty, path = $it")
                return it
            }
            return configSetter?.getStringConfig("multi_modal_new_version_path")
                ?: ""
        }
        set(value) {
            configSetter?.setStringConfig("multi_modal_new_version_path", value)
        }


    /**
     * An empty value makes startEngine load the reject dictionary from the bundled asset instead
     * of a file.
     */
    override var dictVulgarismsPath: String
        get() = configSetter?.getStringConfig("multi_modal_dict_vulgarisms_path")
            ?: ""
        set(value) {
            configSetter?.setStringConfig("multi_modal_dict_vulgarisms_path", value)
        }

    /**
     * Plain unsynchronized flag that this class only stores; callers set and read it themselves.
     */
    override var isScanning: Boolean
        get() = scanning
        set(value) {
            scanning = value
        }

    override var isDownloading: Boolean
        get() = downloading
        set(value) {
            downloading = value
        }

    /**
     * multiModalStatus
     */
    override fun getStatus(): STATE = clipEngine?.getStatus() ?: STATE.STATE_STOP

    /**
     * Returns this instance itself, so closing the domain instance acts on this ability.
     */
    override val domainInstance: AutoCloseable get() = this

    /**
     * initSlpSdk
     */
    @Synchronized
    override fun initSlpSdk(isFromSearch: Boolean): Boolean {
        // threadInfo was captured once when the object was constructed, so this logs the
        // constructing thread, not the caller's thread.
        GLog.d(
            TAG,
            "initSlpSdk, isFromSearch = $isFromSearch, thread = $threadInfo"
        )
        // The flag comes from multi-process shared preferences and defaults to false, so a missing
        // key refuses initialization.
        val useOpenNetwork = MultiProcessSpUtil.getBoolean("use_open_network", false)
        // 如果没有网络权限直接返回
        if (!useOpenNetwork) {
            GLog.w(
                TAG,
                3
            ) { "initSlpSdk, no network" }
            return false
        }

        val startTime = System.currentTimeMillis()
        // The SDK is installed on every call that passes the network gate, even when the engine is
        // then reused unchanged.
        SlpSdk.install(context)
        val modelPath = selectModelPath(isFromSearch)
        // The result is null when both stored paths are empty, and "" when the search path is
        // chosen while only the new path is set.
        if (modelPath.isNullOrEmpty()) {
            GLog.w(
                TAG,
                "initSlpSdk, modelPath is empty!"
            )
            return false
        }
        /** 模型组件没有发生变化，无需重新create引擎，直接使用即可**/
        if (!isModelChanged(modelPath)) {
            // Equal paths imply the live engine exists, since modelPath is non-empty here, so
            // returning true is consistent; the engine is not restarted, so one stopped by cancel
            // stays stopped.
            GLog.w(
                TAG,
                "initSlpSdk, model not changed, no need to reInit!"
            )
            return true
        }
        // Verbose SDK logging is turned on only in debug or search-debug builds.
        if (GProperty.DEBUG || GProperty.DEBUG_SEARCH) {
            Logs.CONFIGTOR.setLogLevel(SlpLogs.Level.ON)
        }
        // createEngine releases any previous engine before building and starting the new one.
        createEngine(modelPath)
        GLog.d(
            TAG,
            "initSlpSdk, isFromSearch = $isFromSearch, thread = $threadInfo, " +
                    "clipEngine = $clipEngine, costTime = ${
                        GLog.getTime(
                            startTime
                        )
                    }"
        )
        // True only if an engine now exists; its started state is not checked here.
        return clipEngine != null
    }

    /**
     * 搜索时使用currentVersion
     * 非搜索且newVersion不为空时使用newVersion
     **/
    private fun selectModelPath(isFromSearch: Boolean): String? {
        GLog.d(
            TAG,
            "initSlpSdk, currentVersionPath = $currentVersionModelPath, " +
                    "newVersionPath = $newVersionModelPath"
        )
        // 路径不存在时
        if (currentVersionModelPath.isEmpty() && newVersionModelPath.isEmpty()) {
            GLog.w(
                TAG,
                "initSlpSdk, model path not exist, return"
            )
            return null
        }

        //except isFromSearch true or newVersionModelPath.isEmpty use newVersionModelPath
        val modelPath = if (isFromSearch || newVersionModelPath.isEmpty()) {
            // Example: current="/m/v1", new="/m/v2" gives "/m/v1" for search and "/m/v2"
            // otherwise; with new empty, both cases give "/m/v1".
            GLog.d(
                TAG,
                "initSlpSdk, isFromSearch = true, use currentVersionModelPath = " +
                        currentVersionModelPath
            )
            currentVersionModelPath
        } else {
            GLog.d(
                TAG,
                "initSlpSdk, isFromSearch = false, use newVersionModelPath = " +
                        newVersionModelPath
            )
            newVersionModelPath
        }
        return modelPath
    }

    /**
     * applyNewVersion
     */
    @Synchronized
    override fun applyNewVersion() {
        GLog.d(
            TAG,
            "applyNewVersion, before currentVersionPath = $currentVersionModelPath, " +
                    "newVersionPath = $newVersionModelPath"
        )
        // The new path is copied but kept, so hasNewVersion(currentVersionModelPath) turns false
        // afterwards.
        currentVersionModelPath = newVersionModelPath
        GLog.d(
            TAG,
            "applyNewVersion, after currentVersionPath = $currentVersionModelPath, " +
                    "newVersionPath = $newVersionModelPath"
        )
    }

    /**
     * hasNewVersion
     */
    @Synchronized
    override fun hasNewVersion(versionPath: String): Boolean {
        // Example: new="/m/v2" and versionPath="/m/v1" gives true; an empty new path gives false
        // whatever versionPath is.
        return newVersionModelPath.isNotEmpty() && versionPath != newVersionModelPath
    }

    /**
     * isModelChanged
     */
    private fun isModelChanged(modelPath: String?): Boolean {
        // With no engine the old path is null, so any non-null modelPath counts as changed and
        // forces createEngine.
        val oldModelPath = clipEngine?.getParamsValue(ClipEngine.PARAMS.CLIP_DIR_MODEL)
        GLog.d(
            TAG,
            "isModelChanged, modelPath = $modelPath, oldModelPath = $oldModelPath"
        )
        // 两次使用模型的路径相同不用重新init
        if (oldModelPath == modelPath) {
            GLog.d(
                TAG,
                "isModelChanged, oldModelPath and newModelPath are equal"
            )
            return false
        }
        return true
    }

    /**
     * save version for component
     * @param componentVersionKey
     * @param value
     */
    private fun setComponentVersion(componentVersionKey: String, value: Int) {
        // Stored in the "pref_component" preferences file, one int per key.
        SPUtils.setInt(context, "pref_component", componentVersionKey, value)
        GLog.d(
            TAG,
            "setComponentVersion, componentVersionKey = $componentVersionKey, value = $value"
        )
    }

    /**
     * reset component version
     */
    private fun resetComponentVersion(path: String) {
        GLog.d(
            TAG,
            "resetComponentVersion, path = $path, newVersionPath = $newVersionModelPath"
        )
        // 路径分隔符
        val end = File.separator
        // 获取当路径最后一次出现的位置
        val pathIndex = path.lastIndexOf(end)
        // 获取新组件最后一次出现的位置
        val newVersionIndex = newVersionModelPath.lastIndexOf(end)
        // A path with no separator in either string leaves every version key untouched.
        if (newVersionIndex == -1 || pathIndex == -1) {
            return
        }
        // 获取最后一个'/'之前的字段
        val pathSubPath = path.substring(0, pathIndex)
        // 获取最后一个'/'之前的字段
        val newVersionSubPath = newVersionModelPath.substring(0, newVersionIndex)
        GLog.d(
            TAG,
            "resetComponentVersion, pathSubPath = $pathSubPath, " +
                    "newVersionSubPath = $newVersionSubPath"
        )
        // 两个值不相等说明平台变化了
        if (pathSubPath == newVersionSubPath) {
            // Example: path "/x/QUALCOMM/v3" with new "/x/QUALCOMM/v4" shares the parent
            // "/x/QUALCOMM", so nothing is reset; with new "/x/MTK/v4" the parents differ.
            GLog.d(
                TAG,
                "resetComponentVersion, pathSubPath == newVersionSubPath"
            )
            return
        }
        // 平台发生能被我们获取的变化，比如高通、MTK、COMMON之间切换版本号清零，其它变化只清零cpu_partnumber_multi_modal_component_version
        when {
            // Matches are case-insensitive and are tested on the deleted path in order, so a path
            // containing both COMMON and MTK resets only the common key.
            path.contains("COMMON", true) ->
                setComponentVersion(
                    "common_multi_modal_component_version", 0
                )
            path.contains("QUALCOMM", true) || path.contains("MTK", true) ->
                setComponentVersion(
                    "cpu_platform_multi_modal_component_version", 0
                )
            else -> setComponentVersion(
                "cpu_partnumber_multi_modal_component_version", 0
            )
        }
    }

    override fun onLoad(
        abilityBus: IAbilityBus, abilityConfig: IAbilityConfig
    ) {
        super.onLoad(abilityBus, abilityConfig)
        // The config ability must be present; every version-path property depends on it.
        configSetter = abilityBus.requireAbility(IConfigSetterAbility::class.java)
    }

    override fun onUnload(
        abilityBus: IAbilityBus, abilityConfig: IAbilityConfig
    ) {
        super.onUnload(abilityBus, abilityConfig)
        // The config ability is closed and cleared before the engine is released, so path
        // properties read "" from here on.
        configSetter?.close()
        configSetter = null
        release()
    }

    /**
     * start engine if not started, then load dict vulgarisms into it
     */
    private fun startEngine() {
        GLog.d(
            TAG,
            "startEngine, " +
                    "clipEngine = $clipEngine, clip_dir_model = ${clipEngine?.getParamsValue(ClipEngine.PARAMS.CLIP_DIR_MODEL)}"
        )
        // An engine that is already started also skips reloading the dictionary.
        if (clipEngine?.getStatus() == STATE.STATE_START) {
            return
        }

        // With a null engine the start and load are no-ops, but the dictionary is still read;
        // readText throws if the file is missing, and the exception reaches the caller.
        clipEngine?.start()
        val dictVulgarisms = if (dictVulgarismsPath.isEmpty()) {
            GLog.d(TAG, "setDictVulgarisms, load dict_vulgarisms from asset")
            AssetHelper.getAssetData(context, "Dict_Vulgarisms.txt")
        } else {
            GLog.d(TAG, "setDictVulgarisms, load dict_vulgarisms from component")
            File(dictVulgarismsPath).readText()
        }
        clipEngine?.loadReject(dictVulgarisms)
    }

    /**
     * initEngine
     * @param modelPath
     */
    private fun createEngine(modelPath: String) {
        // The old engine's listeners are not carried over: the error listener is reset to the
        // shared default and no state listener is set.
        clipEngine?.release()
        clipEngine = ClipEngine()
        clipEngine?.setErrorListener(MultiTypeCallback.multiModalEngineErrorListener)
        clipEngine?.setParamsValue(ClipEngine.PARAMS.CLIP_DIR_MODEL, modelPath)
        // path to save vectorDb
        clipEngine?.setParamsValue(ClipEngine.PARAMS.CLIP_DIR_CACHE, context.filesDir.absolutePath)
        // The fresh engine is started at once and given the reject dictionary.
        startEngine()
    }

    /**
     * setStateChangeListener
     * @param listener
     */
    override fun setStateChangeListener(listener: IStateChangeListener) {
        // Applies only to the engine that exists now; a later createEngine does not reapply it,
        // and with no engine it is a no-op.
        clipEngine?.setStateChangeListener(listener)
    }

    /**
     * setErrorListener
     * @param listener
     */
    override fun setErrorListener(listener: IErrorListener) {
        clipEngine?.setErrorListener(listener)
    }

    /**
     * start: starts the current engine (if it is not running) and loads the dictionary into it.
     */
    @Synchronized
    override fun start() {
        startEngine()
    }

    /**
     * stop
     */
    @Synchronized
    override fun stop() {
        // Unlike cancel, this releases the engine and clears clipEngine, so initSlpSdk is needed
        // before further use.
        release()
    }

    /**
     * stop
     * @param timeout
     */
    @Synchronized
    override fun stopWait(timeout: Long) {
        // Waits on the engine's stop but keeps the instance, so start can resume it.
        clipEngine?.stopWait(timeout)
    }

    @Synchronized
    override fun cancel() {
        // Stops without releasing, so the engine and its model path stay and initSlpSdk can reuse
        // it.
        clipEngine?.stop()
    }

    /**
     * release
     */
    @Synchronized
    override fun release() {
        val startTime = System.currentTimeMillis()
        GLog.d(
            TAG,
            "release, clipEngine = $clipEngine, clip_dir_model = ${clipEngine?.getParamsValue(ClipEngine.PARAMS.CLIP_DIR_MODEL)}"
        )
        // Stopped before release so running work ends before resources are freed.
        clipEngine?.stop()
        clipEngine?.release()
        clipEngine = null
        if (GProperty.DEBUG_SEARCH) {
            GLog.d(
                TAG, "release costTime = ${
                    GLog.getTime(
                        startTime
                    )
                }"
            )
        }
    }

    @Synchronized
    override fun deleteVersion(path: String, removeKdb: Boolean) {
        GLog.d(
            TAG, "deleteVersion, path = $path, removeKdb = $removeKdb"
        )
        // Switches the engine to the version being deleted, so the reset below clears that
        // version's stored data rather than another's.
        if (isModelChanged(path)) {
            createEngine(path)
        }
        if (removeKdb) {
            clipEngine?.reset()
        }
        // Released before the folder is removed, so no engine remains pointed at the directory,
        // and clipEngine ends null.
        release()
        //reset component version
        resetComponentVersion(path)
        // resetComponentVersion above reads newVersionModelPath, so it runs before the deletion
        // and works on path strings only.
        FileOperationUtils.deleteFolderFile(path, true)
    }


    /**
     * flushData
     */
    @Synchronized
    override fun flushData(): Boolean {
        val startTime = System.currentTimeMillis()
        // With no engine there is nothing to flush and the result is false.
        val result = clipEngine?.flushData() ?: false
        if (GProperty.DEBUG_SEARCH) {
            GLog.d(
                TAG, "flushData costTime = ${
                    GLog.getTime(
                        startTime
                    )
                }"
            )
        }
        return result
    }

    @Synchronized
    override fun deleteDataByLocalMediaTableIds(needDeleteList: List<MultiModalImageInfo>): List<Long> {
        // Example: ids 1 and 2 on "/m/v1" and id 3 on "/m/v2" form two groups, each handled by an
        // engine built for its own path.
        val deleteDataSuccessList = ArrayList<Long>()
        /* group by versionModelPath */
        needDeleteList.groupBy { it.versionModelPath }
            .forEach { (versionModelPath, multiModalImageInfoList) ->
                if (isModelChanged(versionModelPath)) {
                    createEngine(versionModelPath)
                }
                val tempDeleteSuccessList = ArrayList<Long>()
                multiModalImageInfoList.forEach { multiModalImageInfo ->
                    val tableId = multiModalImageInfo.mGalleryId
                    // With no engine the delete counts as failed and the id is not collected.
                    val result = clipEngine?.deleteImage(tableId) ?: false
                    if (result) {
                        tempDeleteSuccessList.add(tableId)
                    }
                }
                // A group's ids count as deleted only if the flush after them succeeds; otherwise
                // the whole group is left out.
                val flushResult = clipEngine?.flushData() ?: false
                if (flushResult) {
                    deleteDataSuccessList.addAll(tempDeleteSuccessList)
                }
                // Releasing after each group leaves clipEngine null, so the next group always
                // rebuilds its engine and the method ends with none.
                release()
            }
        return deleteDataSuccessList
    }

    /**
     * process image
     * @param id
     * @param image
     * @param cache
     */
    @Synchronized
    override fun processImage(id: Long, image: Bitmap, cache: Boolean): Boolean {
        val startTime = System.currentTimeMillis()
        /**start engine when engine created latter **/
        startEngine()
        // startEngine above does nothing if the engine is running, and with a null engine
        // processing yields false.
        GLog.d(
            TAG,
            "processImage, thread = $threadInfo, clipEngine = $clipEngine"
        )
        var result = false
        // Only exceptions from the engine call are caught and logged, leaving false; failures in
        // startEngine reach the caller.
        runCatching {
            result = clipEngine?.processImage(id, image, cache) ?: false
        }.onFailure {
            GLog.e(TAG, 3, "processImage, fail", it)
        }
        if (GProperty.DEBUG_SEARCH) {
            GLog.d(TAG, "processImage, costTime = ${
                GLog.getTime(startTime)
            }")
        }
        return result
    }

    /**
     * check id exist
     * @param id
     */
    @Synchronized
    override fun checkIdExist(id: Long): Boolean {
        return clipEngine?.checkIdExist(id) ?: false
    }

    /**
     * search image
     * @param text
     */
    @Synchronized
    override fun searchImage(text: String?): ClipEngine.SearchResult? {
        GLog.d(
            TAG, "searchImage, thread = $threadInfo, clipEngine = $clipEngine"
        )
        val result = clipEngine?.searchImage(text)
        result?.let {
            // Return code 1 is tracked as 1 and any other code as 2; a null result is not tracked.
            if (it.ret_code == 1) {
                SearchTrackHelper.trackSearchMultimodalResult(1)
            } else {
                SearchTrackHelper.trackSearchMultimodalResult(2)
            }
        }
        return result
    }

    /**
     * search image by text
     * @param keyword
     */
    @Synchronized
    override fun searchImgByText(keyword: String): List<MultiModalImageInfo> {
        try {
            // Search always uses the current version path, which may rebuild the engine if an
            // indexing path was loaded before.
            if (!initSlpSdk(true)) {
                GLog.e(
                    TAG,
                    "searchImgByText, init multi modal engine fail, return"
                )
                return ArrayList()
            }

            if (!checkDataValid()) {
                GLog.e(TAG, "searchImgByText, data is Invalid, return")
                return ArrayList()
            }
            // begin search
            val ids = clipEngine?.searchImage(keyword)?.image_ids
            // ids can be null when the engine or its result is null, and are passed on unchanged.
            val scanData =
                MultiModalScanProviderHelper.getScanDataByLocalMediaTableIds(ids)
            val result = ArrayList<MultiModalImageInfo>()
            scanData.forEach {
                // Entries marked invalid or recycled are dropped, so the result can be shorter
                // than scanData.
                if (!it.mInvalid && !it.mIsRecycled) {
                    result.add(it)
                }
            }
            GLog.d(
                TAG,
                "searchImgByText, scanData.size = ${scanData.size}, result.size = ${result.size}"
            )
            // end search
            return result
        } catch (e: Throwable) {
            GLog.e(TAG, "searchImgByText error ", e)
            // Any throwable releases the engine and falls through to an empty list, so the next
            // search reinitializes.
            release()
        }
        return ArrayList()
    }

    /**
     * check data is ready
     */
    override fun checkDataValid(): Boolean {
        // Not synchronized, unlike most engine calls; it reads clipEngine without holding the
        // lock.
        GLog.d(
            TAG,
            "checkDataValid, clipEngine = $clipEngine, clip_dir_model = ${clipEngine?.getParamsValue(ClipEngine.PARAMS.CLIP_DIR_MODEL)}"
        )
        return clipEngine?.checkDataValid() ?: false
    }
}
