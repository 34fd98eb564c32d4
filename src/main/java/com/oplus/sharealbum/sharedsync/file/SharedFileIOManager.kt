/*
 * Turns shared-album entities into cloud transfer files and runs their uploads, downloads and
 * cancellations through one FileTransferTaskManager held by a lazily created singleton.
 * buildSharedInfo packs the entity's ids into a JSON SharedInfo, and the three create methods wrap
 * that string into a SHARE-typed CloudTypeIOFile. Download files get the string Base64
 * URL-encoded, and upload files get it raw. Each file's extra field carries the item id, so
 * per-file results can be tied back to the entity. Finished original downloads are moved to a save
 * path and registered with the media database, while finished thumbnails are written into the
 * thumbnail cache. The stop methods rebuild the same file objects from entities and pass them to
 * the manager.
 */
package com.oplus.sharealbum.sharedsync.file

import android.net.Uri
import androidx.core.net.toFile
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.oplus.cloudkitlib.base.CloudIOErrorFile
import com.oplus.cloudkitlib.base.CloudTypeIOFile
import com.oplus.cloudkitlib.base.CustomCloudKitError
import com.oplus.cloudkitlib.base.ITransferFilesCallBack
import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.cloudkitlib.file.FileTransferTaskManager
import com.oplus.cloudkitlib.metadata.ISyncAllow
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.cloud.DownloadInfo
import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumEntity
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.basecloudability.base.EnvConfig
import com.oplus.gallery.framework.abilities.caching.CacheOptions
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.key.CacheKeyFactory
import com.oplus.gallery.framework.abilities.ocloudsync.sync.GallerySyncManager
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.sharealbum.bean.SharedAlbumExtraInfo
import com.oplus.sharealbum.bean.SharedInfo
import com.oplus.sharealbum.sharedsync.SharedConditionManager
import com.oplus.sharealbum.util.SharedAlbumThumbInfoUtil
import com.oplus.sharealbum.util.SharedFilePathUtil
import java.net.URI
import java.util.ArrayList
import java.util.Base64

class SharedFileIOManager : ISharedFileSync {

    /**
     * One manager serves every transfer and stop call on the instance. Its environment follows
     * GallerySyncManager.TEST_ENABLE, and its sync permission always comes from
     * SharedConditionManager.checkState.
     */
    var fileTransferTaskManager: FileTransferTaskManager = FileTransferTaskManager(
        if (GallerySyncManager.TEST_ENABLE) EnvConfig.PROCESS_TEST else EnvConfig.RELEASE,
        2,
        object : ISyncAllow {
            // The data type argument is ignored, so every data type gets the same shared-album
            // condition result.
            override fun onCheckAllowToSync(cloudDataType: Int): SyncResult {
                return SharedConditionManager.checkState()
            }
        }
    )

    companion object {
        // SYNCHRONIZED makes the first access from any thread create the single instance that all
        // later accesses return.
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SharedFileIOManager() }
        val instance: SharedFileIOManager by instanceHolder
    }

    /**
     * Adapts the caller's ITransferFilesCallBack to the manager's ICallBack. Batch results and
     * progress pass through unchanged, and onFinish unwraps CustomCloudKitError to its
     * cloudKitError before calling onIOResult.
     */
    fun executeTransfer(
        isDownload: Boolean,
        files: List<CloudIOFile>,
        back: ITransferFilesCallBack
    ) {
        fileTransferTaskManager.execute(
            0,
            isDownload,
            files,
            object : FileTransferTaskManager.ICallBack<CloudIOFile> {
                override fun batchResult(
                    successFileList: List<CloudIOFile>,
                    errorFileList: List<CloudIOErrorFile<CloudIOFile>>,
                    cloudDateType: CloudDataType,
                ) {
                    back.batchResult(successFileList, errorFileList, cloudDateType)
                }

                override fun onFinish(
                    file: CloudIOFile,
                    cloudDateType: CloudDataType,
                    customCloudKitError: CustomCloudKitError,
                ) {
                    back.onIOResult(file, cloudDateType, customCloudKitError.cloudKitError)
                }

                override fun onProgress(
                    file: CloudIOFile,
                    cloudDateType: CloudDataType,
                    progress: Double,
                ) {
                    back.onProgress(file, cloudDateType, progress)
                }

            },
        )
    }

    /**
     * Nests two JSON strings inside a third JSON object. ioData holds album, global and user ids,
     * and spaceData holds the album owner's user id and album id. It returns null when either
     * inner serialization is empty or the owner id is null or empty. All three create methods
     * depend on this, so any entity rejected here is never transferred or stopped.
     */
    fun buildSharedInfo(entity: SharedAlbumEntity): String? {
        val ioData = SharedInfo.IOData(
            entity.albumId,
            entity.globalId,
            entity.userId,
        ).let { JsonUtil.toJson(it) }

        if (ioData.isNullOrEmpty()) {
            GLog.e("SharedFileIOManager", "getSharedInfo ioData isEmpty")
            return null
        }

        if (entity.albumOwnerUserId.isNullOrEmpty()) {
            GLog.e("SharedFileIOManager", "getSharedInfo albumOwnerUserId isEmpty")
            return null
        }
        val spaceData = SharedInfo.SpaceData(
            entity.albumOwnerUserId ?: "",
            entity.albumId,
        ).let { JsonUtil.toJson(it) }

        if (spaceData.isNullOrEmpty()) {
            GLog.e("SharedFileIOManager", "getSharedInfo spaceData isEmpty")
            return null
        }

        val sharedInfo = SharedInfo(
            ioData,
            spaceData,
        )

        return JsonUtil.toJson(sharedInfo)
    }

    override fun createDownloadSharedOriginFile(entity: SharedAlbumEntity): CloudTypeIOFile? {
        val sharedInfo = buildSharedInfo(entity)
        if (sharedInfo.isNullOrEmpty()) {
            GLog.e(
                "SharedFileIOManager",
                "createDownloadSharedOriginFile sharedInfo is null sharedAlbumEntity $entity"
            )
            return null
        }

        // Encodes the UTF-8 bytes with the URL-safe Base64 alphabet, which uses '-' and '_' in
        // place of '+' and '/'. Upload files instead carry the JSON unencoded.
        val encodeShareInfo = Base64.getUrlEncoder().encodeToString(sharedInfo.toByteArray(Charsets.UTF_8))
        val downloadShareFile = CloudIOFile.createDownloadShareFile(
            entity.itemId,
            "shareMetaData",
            "shareMetaData",
            entity.md5,
            entity.fileId,
            entity.filePath,
            encodeShareInfo
        )

        // The extra JSON holds only the item id. downloadSharedOriginFiles parses it back in
        // onIOResult to decide which entry of DownloadInfo a result belongs to.
        return CloudTypeIOFile.createFile(downloadShareFile, CloudDataType.SHARE).apply {
            extra = SharedAlbumExtraInfo(entity.itemId).let { JsonUtil.toJson(it) }
        }
    }

    override fun createDownloadSharedThumbFile(entity: SharedAlbumEntity): CloudTypeIOFile? {
        // The thumb info is computed before the shared-info check, so it is built even for
        // entities that are then rejected.
        val sharedThumbInfo = SharedAlbumThumbInfoUtil.getSharedThumbInfo(entity)
        val sharedInfo = buildSharedInfo(entity)

        if (sharedInfo.isNullOrEmpty()) {
            GLog.e(
                "SharedFileIOManager",
                "createDownloadSharedThumbFile sharedInfo is null sharedAlbumEntity $entity"
            )
            return null
        }
        val encodeShareInfo = Base64.getUrlEncoder().encodeToString(sharedInfo.toByteArray(Charsets.UTF_8))
        // Logs both the plain JSON and its encoded form at debug level.
        GLog.d(
            "SharedFileIOManager",
            "createDownloadSharedThumbFile shareInfo : $sharedInfo encodeShareInfo : $encodeShareInfo"
        )
        val downloadShareFile = CloudIOFile.createDownloadShareThumbFile(
            entity.itemId,
            "shareMetaData",
            "shareMetaData",
            entity.md5,
            entity.fileId,
            SharedFilePathUtil.getShareThumbFilePath(entity.filePath, entity.fileId ?: ""),
            encodeShareInfo,
            sharedThumbInfo,
        )
        return CloudTypeIOFile.createFile(downloadShareFile, CloudDataType.SHARE).apply {
            extra = SharedAlbumExtraInfo(entity.itemId).let { JsonUtil.toJson(it) }
        }
    }

    override fun createUploadSharedFile(
        entity: SharedAlbumEntity
    ): CloudTypeIOFile? {
        val sharedInfo = buildSharedInfo(entity)
        if (sharedInfo.isNullOrEmpty()) {
            GLog.e(
                "SharedFileIOManager",
                "createUploadSharedFile shareInfo is null sharedAlbumEntity $entity"
            )
            return null
        }
        GLog.d(
            "SharedFileIOManager",
            "createUploadSharedFile shareInfo is ${sharedInfo}"
        )
        // The source is passed as a file URI string built from filePath, and sharedInfo goes in as
        // raw JSON rather than Base64.
        return CloudIOFile.createUploadShareFile(
            "shareMetaData",
            "shareMetaData",
            com.oplus.gallery.standard_lib.file.File(entity.filePath).toUri().toString(),
            entity.md5,
            sharedInfo,
        ).let {
            CloudTypeIOFile.createFile(it, CloudDataType.SHARE)
        }.apply {
            extra = SharedAlbumExtraInfo(entity.itemId).let { JsonUtil.toJson(it) }
        }
    }

    /**
     * Entities that fail to build a file are skipped, and only the log records them. If none
     * remain, the method returns without calling any callback, so the caller never receives a
     * batch result for that request.
     */
    override fun downloadSharedOriginFiles(
        downloadInfo: DownloadInfo,
        ioFiles: List<SharedAlbumEntity>,
        iTransferFilesCallBack: ITransferFilesCallBack
    ) {
        GLog.d("SharedFileIOManager", "downloadSharedOriginFiles")
        val list: MutableList<CloudTypeIOFile> = ArrayList()
        for (entity in ioFiles) {
            val file = createDownloadSharedOriginFile(entity)
            file?.let { list.add(file) }
        }
        if (list.isEmpty()) return
        executeTransfer(
            true,
            list,
            object : ITransferFilesCallBack {
                override fun batchResult(
                    successFileList: List<CloudIOFile>,
                    errorFileList: List<CloudIOErrorFile<CloudIOFile>>,
                    cloudDateType: CloudDataType,
                ) {
                    iTransferFilesCallBack.batchResult(
                        successFileList,
                        errorFileList,
                        cloudDateType
                    )
                }

                // Each finished file is recorded in downloadInfo under the item id read from
                // extra. If extra cannot be parsed or has an empty item id, nothing is recorded
                // and the caller's onIOResult is not called for that file.
                override fun onIOResult(
                    cloudIOFile: CloudIOFile,
                    cloudDataType: CloudDataType,
                    error: CloudKitError
                ) {
                    GLog.d("SharedFileIOManager", "downloadSharedOriginFiles onIOResult error = $error")
                    val extraInfo =
                        JsonUtil.fromJson(cloudIOFile.extra, SharedAlbumExtraInfo::class.java)
                    if (extraInfo == null || extraInfo.itemId.isEmpty()) {
                        GLog.e(
                            "SharedFileIOManager",
                            "downloadSharedOriginFiles onIOResult itemId is null , extra = ${cloudIOFile.extra}"
                        )
                        return
                    }
                    val itemId = extraInfo.itemId
                    // A reported success still counts as an error when cacheUri is null or empty,
                    // because there would be no file to move.
                    if (!error.isSuccess || cloudIOFile.cacheUri.isNullOrEmpty()) {
                        downloadInfo.error[itemId] = error
                    } else {
                        // The item is added to success before the move. If createOriginalSavePath
                        // returns null or empty, it stays counted as a success while the file
                        // remains at its cache location.
                        downloadInfo.success.add(itemId)
                        val uri = Uri.parse(cloudIOFile.cacheUri)
                        val srcPath = uri.toFile().absolutePath
                        val destPath = SharedFilePathUtil.createOriginalSavePath(cloudIOFile)
                        if (!destPath.isNullOrEmpty()) {
                            // The order matters. The file must be at destPath before the media
                            // database sync reads that path, and observers of the SharedMedia URI
                            // are notified only after both steps.
                            FileOperationUtils.moveFile(srcPath, destPath)
                            ApiDmManager.getMediaDBSyncDM().executeFilePathSync(arrayOf(destPath))
                            ContextGetter.getContext()
                                .contentResolver
                                .notifyChange(GalleryStore.SharedMedia.getContentUri(), null)
                        }
                    }
                    iTransferFilesCallBack.onIOResult(cloudIOFile, cloudDataType, error)
                }

                override fun onProgress(
                    cloudIOFile: CloudIOFile,
                    cloudDataType: CloudDataType,
                    progress: Double,
                ) {
                    iTransferFilesCallBack.onProgress(cloudIOFile, cloudDataType, progress)
                }
            },
        )
    }

    /**
     * Returns silently, with no callback, when the application context is not a GalleryApplication
     * or has no caching ability. In the filter, a null thumbnailCache makes the safe call yield
     * null, which is not false, so that entity is excluded rather than downloaded.
     */
    override fun downloadSharedThumbFiles(isDownload: Boolean, ioFiles: List<SharedAlbumEntity>,
                                          iTransferFilesCallBack: ITransferFilesCallBack) {
        val context = ContextGetter.getContext().applicationContext as? GalleryApplication ?: return
        val cachingAbility = context.getAppAbility(ICachingAbility::class.java) ?: return
        // only thumbnails that are not cached yet
        val needDownloadSharedThumbFiles = ioFiles.filter {
            !it.fileId.isNullOrEmpty() &&
                    (cachingAbility.thumbnailCache?.exists(CacheKeyFactory.createSharedMediaCacheKey(it.fileId!!),
                        CacheOptions(1)) == false)
        }
        val list: MutableList<CloudTypeIOFile> = ArrayList()
        for (entity in needDownloadSharedThumbFiles) {
            val file = createDownloadSharedThumbFile(entity)
            file?.let { list.add(file) }
        }
        GLog.d("SharedFileIOManager", "downloadSharedThumbFiles size:${list.size}")
        // With nothing to download, the caching ability is closed at once. Otherwise closing waits
        // for batchResult below.
        if (list.isEmpty()) {
            cachingAbility.close()
            return
        }
        // Calls the task manager directly instead of executeTransfer, so each finished thumbnail
        // can be written to the cache in onFinish before the caller is told.
        fileTransferTaskManager.execute(0, isDownload, list,
            object : FileTransferTaskManager.ICallBack<CloudIOFile> {

                override fun batchResult(successFileList: List<CloudIOFile>,
                                         errorFileList: List<CloudIOErrorFile<CloudIOFile>>,
                                         cloudDateType: CloudDataType) {
                    // The caching ability is closed here, once the batch is over. The early
                    // return for an empty list does not reach this point.
                    cachingAbility.close()
                    iTransferFilesCallBack.batchResult(successFileList, errorFileList, cloudDateType)
                }

                override fun onFinish(cloudIOFile: CloudIOFile, cloudDataType: CloudDataType,
                                      customCloudKitError: CustomCloudKitError) {
                    // Only successful files with a cache URI are stored. The file is read whole
                    // into bytes and put under a key from its cloudId, with the same
                    // CacheOptions(1) used in the existence check. The caller's onIOResult runs
                    // whether or not the cache write happened.
                    if (customCloudKitError.cloudKitError.isSuccess && cloudIOFile.cacheUri.isNullOrEmpty().not()) {
                        cachingAbility.thumbnailCache?.let {
                            it.putBitmapData(
                                CacheKeyFactory.createSharedMediaCacheKey(cloudIOFile.cloudId),
                                FileOperationUtils.fileToByte(File(URI(cloudIOFile.cacheUri))),
                                CacheOptions(1)
                            )
                        }
                    }
                    iTransferFilesCallBack.onIOResult(cloudIOFile, cloudDataType, customCloudKitError.cloudKitError)
                }

                override fun onProgress(cloudIOFile: CloudIOFile, cloudDataType: CloudDataType,
                                        progress: Double) {
                    iTransferFilesCallBack.onProgress(cloudIOFile, cloudDataType, progress)
                }

            }
        )
    }


    /**
     * The stopSyncer flag is ignored, and every task held by the shared manager is stopped.
     */
    override fun stopAll(stopSyncer: Boolean) {
        fileTransferTaskManager.stopAll()
    }

    /**
     * Builds fresh file objects through the same create method used for downloading. Entities
     * rejected by buildSharedInfo are left out of the list handed to stop. How these objects match
     * running transfers is decided by FileTransferTaskManager.stop.
     */
    override fun stopDownloadSharedOriginFiles(ioFiles: List<SharedAlbumEntity>) {
        GLog.d("SharedFileIOManager", "stopDownloadSharedOriginFiles")
        val list: MutableList<CloudTypeIOFile> = ArrayList()
        for (entity in ioFiles) {
            createDownloadSharedOriginFile(entity)?.let {
                list.add(it)
            }
        }
        fileTransferTaskManager.stop(list)
    }

    /**
     * Mirrors the origin stop, but builds thumbnail files, including their thumb path and thumb
     * info.
     */
    override fun stopDownloadSharedThumbFiles(ioFiles: List<SharedAlbumEntity>) {
        GLog.d("SharedFileIOManager", "stopDownloadSharedThumbFiles")
        val list: MutableList<CloudTypeIOFile> = ArrayList()
        for (entity in ioFiles) {
            createDownloadSharedThumbFile(entity)?.let {
                list.add(it)
            }
        }
        fileTransferTaskManager.stop(list)
    }

    /**
     * Upload files are rebuilt the same way, from the entity's file path and raw shared info.
     */
    override fun stopUploadSharedFiles(ioFiles: List<SharedAlbumEntity>) {
        GLog.d("SharedFileIOManager", "stopUploadSharedFiles")
        val list: MutableList<CloudTypeIOFile> = ArrayList()
        for (entity in ioFiles) {
            createUploadSharedFile(entity)?.let {
                list.add(it)
            }
        }
        fileTransferTaskManager.stop(list)
    }

    /**
     * Unlike the download methods, there is no empty-list return here, so an empty list still goes
     * to executeTransfer.
     */
    override fun uploadSharedFiles(
        ioFiles: List<SharedAlbumEntity>,
        iTransferFilesCallBack: ITransferFilesCallBack
    ) {
        GLog.d("SharedFileIOManager", "uploadSharedFiles")
        val list: MutableList<CloudTypeIOFile> = ArrayList()
        for (entity in ioFiles) {
            createUploadSharedFile(entity)?.let {
                list.add(it)
            }
        }
        executeTransfer(false, list, iTransferFilesCallBack)
    }

}
