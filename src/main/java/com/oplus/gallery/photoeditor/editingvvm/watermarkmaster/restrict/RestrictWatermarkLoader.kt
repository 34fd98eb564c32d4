/*
 * Fetches the list of restricted watermark metadata from a server, keeps it in memory, and then
 * downloads the matching resource files into a "restricts" subdirectory. downloadMetadata fills
 * metadataList from the request callback. download and isUpgradable each work on a locked copy of
 * that list, so downloadMetadata must succeed first or both see an empty list. isUpgradable checks
 * stored metadata against local resource records by MD5 and deletes the styles that no metadata
 * still uses. cancelDownload stops the pending metadata request and the pending file task.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.restrict

import android.content.Context
import com.oplus.aiunit.vision.RedundantStyleLog
import com.oplus.gallery.basebiz.permission.NetSendPrivacyPermissionRule
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.networkaccess.base.task.NetTaskManager
import com.oplus.gallery.foundation.networkaccess.callback.AppResultCallback
import com.oplus.gallery.foundation.security.AppsSecurityUtil
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.download.IDownloadAbility
import com.oplus.gallery.framework.abilities.download.ProcessResultCode
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusNetServiceManager
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.template.AbsLoadingTemplate
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterResourceDataHelper
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterResourceEntity
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.cloud.IWatermarkDownloadLoader
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.cloud.RestrictWatermarkMetadata
import com.oplus.gallery.standard_lib.file.File

/**
 * 从云端下载限定水印资源的加载器
 *
 */
class RestrictWatermarkLoader(
    val context: Context,
    private val forceUpdate: Boolean,
    private val onUpdatedCallback: (() -> Unit)? = null,
) : IWatermarkDownloadLoader<List<RestrictWatermarkMetadata>> {
    /**
     * Sent as the request's countryCode and read only when downloadMetadata runs, so set it before
     * that call.
     */
    var areaCode: String? = null
    /**
     * Written in the request's onSuccess and read by download and isUpgradable, so every access
     * synchronizes on the list itself, and readers take a copy.
     */
    private val metadataList = mutableListOf<RestrictWatermarkMetadata>()
    /**
     * The tag returned by enqueue, kept so that cancelDownload can cancel the request through
     * NetTaskManager.
     */
    private var downloadMetadataTag: String? = null
    /**
     * The task id returned by downloadFileAsync, kept so that cancelDownload can cancel the file
     * download.
     */
    private var downloadFileTaskId: Int? = null

    @Suppress("InstantiatingObjectOfAbstractClass")
    override fun download(listener: AbsLoadingTemplate.LoadingListener?) {
        val list: List<RestrictWatermarkMetadata>
        // The template gets its own copy, so a later metadata refresh that clears and refills
        // metadataList does not change the files being downloaded.
        synchronized(metadataList) {
            list = ArrayList(metadataList)
        }
        GLog.d(TAG, 3) { "[download] metadataList.size: ${list.size}" }
        // With no metadata, either because downloadMetadata has not succeeded yet or because the
        // server returned none, there is nothing to fetch, so the listener is told success at
        // once.
        if (list.isEmpty()) {
            listener?.onSuccess()
            return
        }

        val application = context.applicationContext as? GalleryApplication
        val ability = application?.getAppAbility(IDownloadAbility::class.java)
        // When the application or the download ability is unavailable, no task is started and the
        // listener gets no callback.
        if (ability != null) {
            ability.use {
                // forceUpdate is passed as forceRedownload, and the returned id replaces any
                // earlier one, so cancelDownload only reaches the latest task.
                downloadFileTaskId = it.downloadFileAsync(
                    template = RestrictWatermarkLoadingTemplate(
                        context = context,
                        metadataList = list,
                        directoryFile = getDownloadDirectory(),
                        forceRedownload = forceUpdate
                    ),
                    priority = IDownloadAbility.Priority.BACKGROUND,
                    loadingListener = listener
                )
            }
        }
    }

    @Suppress("InstantiatingObjectOfAbstractClass")
    override fun downloadMetadata(callback: (success: Boolean, processResult: ProcessResult?) -> Unit) {
        GLog.d(TAG, 3) { "[downloadMetadata] areaCode: $areaCode" }
        val netParam = AppsSecurityUtil.generateKey(
            OplusNetServiceManager.getInstance().getServerDataPubKey()
        )
        // A null key from the server public key means no request is built, and the caller gets
        // FAIL straight away.
        if (netParam == null) {
            GLog.e(TAG, 3) { "[downloadMetadata] generate Key fail" }
            callback(false, ProcessResult(ProcessResultCode.FAIL))
        } else {
            val restrictWatermarkRequest = RestrictWatermarkRequest(
                context = context,
                allowRequestRule = NetSendPrivacyPermissionRule(),
                data = netParam,
                countryCode = areaCode,
            )
            // An empty URL also fails early with FAIL, before any ability lookup.
            if (restrictWatermarkRequest.url.isNullOrEmpty()) {
                GLog.e(TAG, 3) { "[downloadMetadata] url is invalid" }
                callback(false, ProcessResult(ProcessResultCode.FAIL))
                return
            }

            val application = context.applicationContext as? GalleryApplication
            val ability = application?.getAppAbility(IDownloadAbility::class.java)
            if (ability != null) {
                ability.use {
                    downloadMetadataTag = it.enqueue(
                        context,
                        restrictWatermarkRequest,
                        object : AppResultCallback<RestrictWatermarkResponseData> {
                            override fun onFailed(errorCode: Int, msg: String?) {
                                GLog.e(TAG, 3) {
                                    "[onFailed] enqueue failed. ErrorCode: $errorCode, msg: $msg"
                                }
                                // A network failure is reported as FAIL_DOWNLOAD_RESULT_ERROR,
                                // which sets it apart from the plain FAIL used for local setup
                                // problems.
                                ProcessResult(ProcessResultCode.FAIL_DOWNLOAD_RESULT_ERROR).let {
                                    callback(false, it)
                                }
                            }

                            override fun onSuccess(responseData: RestrictWatermarkResponseData?) {
                                GLog.d(TAG, 3) {
                                    "[onSuccess] list size=${responseData?.data?.size}"
                                }
                                // The whole list is replaced. A null response or null data leaves
                                // it empty but still reports success, so download then finishes at
                                // once and isUpgradable treats every local style as unused.
                                synchronized(metadataList) {
                                    metadataList.clear()
                                    responseData?.data?.let { list -> metadataList.addAll(list) }
                                }
                                ProcessResult(ProcessResultCode.SUCCESS).let {
                                    callback(true, it)
                                }
                            }
                        }
                    )
                }
            } else {
                GLog.e(TAG, 3) { "[downloadMetadata] IDownloadAbility is null" }
                callback(false, ProcessResult(ProcessResultCode.FAIL))
            }
        }
    }

    override fun cancelDownload() {
        GLog.d(TAG, 3) { "[cancelDownload] downloadMetadataTag: $downloadMetadataTag, downloadFileTaskId: $downloadFileTaskId" }
        downloadMetadataTag?.let { tag ->
            NetTaskManager.getInstance().cancel(tag, true)
        }
        // Both handles are cleared after cancelling, so a second call does nothing.
        downloadMetadataTag = null

        downloadFileTaskId?.let { taskId ->
            val application = context.applicationContext as? GalleryApplication
            application?.getAppAbility(IDownloadAbility::class.java)?.use {
                it.cancelDownload(taskId)
            }
        }
        downloadFileTaskId = null
    }

    /**
     * Each call rebuilds the path and tries to create the directory. A failed mkdirs is only
     * logged, and the returned File may not exist.
     */
    override fun getDownloadDirectory(): File =
        File(super.getDownloadDirectory(), "restricts").apply {
            if (!exists()) {
                if (!mkdirs()) {
                    GLog.e(TAG, 3) {
                        "[getDownloadDirectory] fontsDirectory: ${PathMask.mask(absolutePath)}, mkdirs failed"
                    }
                }
            }
        }

    override fun isUpgradable(): Boolean
        {
            var needUpdate = false
            val entityList = WatermarkMasterResourceDataHelper.queryEntityByParentPath(
                getDownloadDirectory().absolutePath,
                1
            )
            // Each local entity starts marked as unused (false) and is flipped to true when some
            // metadata MD5 matches it.
            val redundantEntityList = entityList.associateWith { false }.toMutableMap()
            val list: List<RestrictWatermarkMetadata>
            synchronized(metadataList) {
                list = ArrayList(metadataList)
            }
            // 标记仍被使用的资源，任一元数据无对应本地资源则需要更新
            list.forEach { metadata ->
                val matched = redundantEntityList.keys.find { entity ->
                    entity.md5 == metadata.fileMd5
                }?.let {
                    redundantEntityList[it] = true
                }
                // For example, metadata MD5s {a, b} and local entities {a, c}: a marks entity a as
                // used, b finds nothing so needUpdate becomes true, and entity c stays unused and
                // its style is deleted below.
                if (matched == null) {
                    needUpdate = true
                }
            }
            var deletedAny = false
            GLog.d(TAG, 3) { "[isUpgradable] needUpdate: $needUpdate" }
            redundantEntityList.forEach {
                val entity: WatermarkMasterResourceEntity = it.key
                val used = it.value
                val styleId = entity.belongToStyleId
                // Entities still in use and entities with no style id are both kept.
                if (used || styleId == null) {
                    return@forEach
                }
                deletedAny = true
                GLog.d(TAG, 3, RedundantStyleLog(styleId))
                // Deletion goes by style id, so every file and record of that style is removed,
                // not only the unmatched entity.
                WatermarkMasterResourceDataHelper.queryEntityByStyleId(styleId).forEach {
                    FileOperationUtils.deleteExistFile(it.filePath)
                    WatermarkMasterResourceDataHelper.deleteEntity(it)
                }
            }
            // The callback fires only when at least one style was removed.
            if (deletedAny) {
                onUpdatedCallback?.invoke()
            }
            // The result shows only whether some metadata lacks a local resource, and does not
            // depend on what was deleted.
            return needUpdate
        }

    companion object {
        private const val TAG: String = "RestrictWatermarkLoader"
    }
}
