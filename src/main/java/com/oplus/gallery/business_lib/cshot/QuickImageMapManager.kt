/*
 * Keeps a persisted map from quick-copy image ids (dst) to the MediaStore image ids they came from
 * (src), and settles each pair once the media database changes. notifyQuickCopied adds a pair,
 * saves the map as JSON in the app's files directory and registers a content observer on external
 * images. ensureMapFileLoaded fills the in-memory map from that file the first time it is needed
 * and schedules a reconciliation on the CShot dispatcher. When the observer sees a change to an id
 * that is a src value, updateQuickMap looks up both ids of every pair, then clears quick tags or
 * copies the src file over the dst depending on which side is still quick. Settled pairs are
 * dropped, the file is rewritten, and the observer is removed once the map is empty.
 */
package com.oplus.gallery.business_lib.cshot

import android.content.ContentValues
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore

import androidx.annotation.WorkerThread

import com.oplus.aiunit.vision.ImageInfoMapLogger
import com.oplus.aiunit.vision.ImageInfoMapLoadLogMessage
import com.oplus.aiunit.vision.EmptyCursorMessage
import com.oplus.aiunit.vision.LoadImageInfoErrorLog
import com.oplus.aiunit.vision.LoadImageInfoMapEmptyMessage
import com.oplus.aiunit.vision.MigrateSrcDirLog
import com.oplus.aiunit.vision.MigrateFileLog
import com.oplus.aiunit.vision.MigrateErrorLog
import com.oplus.aiunit.vision.MigrateCopyFailedLog
import com.oplus.aiunit.vision.CopyFileFailedMessage
import com.oplus.aiunit.vision.CopyFileCallbacks
import com.oplus.aiunit.vision.ShotMigrationFailureMessage
import com.oplus.aiunit.vision.NotifyFinalGeneratedLog
import com.oplus.aiunit.vision.FinalSourceMediaIdLog
import com.oplus.aiunit.vision.RemoveFastImageTagLogMessage
import com.oplus.aiunit.vision.MigrateFastImageTagFailedMessage
import com.oplus.aiunit.vision.MediaStoreListenerLog
import com.oplus.aiunit.vision.DateOrRenameValuesConverter
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.fastcapture.FastCaptureUtils
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.util.updateExifTagFlags
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.fileaccess.data.CopyFileRequest
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreCopyFileHelper
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.fileaccess.utils.JsonFileAccessor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.parseId
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CShot
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object QuickImageMapManager {
    private const val TAG = "QuickImageMapManager"
    private const val MAP_FILE_NAME = "quick_image_map"
    /**
     * Resolved once, when the object is first touched, to the file named by MAP_FILE_NAME directly
     * under the context's filesDir. ensureMapFileLoaded reads it and syncMapFile overwrites it.
     */
    private val mapFilePath: String = ContextGetter.getContext().filesDir.absoluteFile.toString() + "/" + MAP_FILE_NAME
    /**
     * Set together with each register call and cleared only in updateQuickMap when the map becomes
     * empty, so the observer is added at most once while pairs exist.
     */
    private var observerRegistered = false
    /**
     * Keys are dst media ids and values are src media ids. Null until ensureMapFileLoaded runs for
     * the first time; after that it is never replaced, only edited.
     */
    private var quickImageMap: ConcurrentHashMap<Long, Long>? = null

    /**
     * Maps a dst id to its src id, or returns the input unchanged when there is no entry or the
     * map was never loaded, since this method does not load the file. With the map {42→17}, an
     * input of 42 returns 17 and an input of 43 returns 43.
     */
    @WorkerThread
    @JvmStatic
    fun getSrcMediaId(dstMediaId: Int): Int {
        var result = dstMediaId
        GTrace.trace("getSrcMediaId") {
            try {
                // Both lookups go through the nullable field, so a null map leaves result at
                // dstMediaId.
                quickImageMap?.containsKey(dstMediaId.toLong())?.let {
                    if (it) {
                        result = quickImageMap?.getValue(dstMediaId.toLong())?.toInt() ?: dstMediaId
                    }
                }
            } catch (e: Throwable) {
                // Also covers a key that is removed between containsKey and getValue, because
                // getValue throws when the key is missing; the caller then gets dstMediaId back.
                GLog.w(TAG, 3) { "<getSrcMediaId> getSrcMediaId failed! return dstMediaId" }
            }
        }
        return result
    }

    /**
     * Records that dstMediaId was copied from srcMediaId. The first mapping for a given dst wins,
     * and later calls with the same dst are ignored.
     */
    @WorkerThread
    @JvmStatic
    fun notifyQuickCopied(dstMediaId: Long, srcMediaId: Long) {
        GTrace.trace("notifyQuickCopied") {
            // The map is loaded before the duplicate check so that pairs already saved in the file
            // are seen.
            ensureMapFileLoaded()
            if (quickImageMap?.containsKey(dstMediaId) == true) {
                GLog.w(TAG, 3) { "<notifyQuickCopied> push a dstMediaId$dstMediaId already exists in quickImageMap. return!" }
                return@trace
            }
            // The observer is registered here as well as after a load, so a fresh map with no file
            // still gets change callbacks for the new pair.
            if (!observerRegistered) {
                ContextGetter.getContext().contentResolver.registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver
                )
                observerRegistered = true
            } else {
                GLog.d(TAG, 5, MediaStoreListenerLog)
            }
            quickImageMap?.put(dstMediaId, srcMediaId)
            // Every accepted pair is written to disk at once, so it survives a process restart and
            // can be reloaded by ensureMapFileLoaded.
            syncMapFile()
        }
    }

    /**
     * Runs its body only on the first call. The empty map is assigned before reading, so a
     * missing, empty or unreadable file leaves an empty map that is never read again.
     */
    @WorkerThread
    @JvmStatic
    fun ensureMapFileLoaded() {
        if (quickImageMap != null) return
        quickImageMap = ConcurrentHashMap()
        try {
            GTrace.traceBegin("loadItems")
            // Entries are stored as QuickImageKV records holding dstId and srcId, the same form
            // syncMapFile writes.
            val loadedItems = JsonFileAccessor.loadItems(mapFilePath, Array<QuickImageKV>::class.java)
            if (loadedItems.isEmpty()) {
                GLog.d(TAG, 5) { "<loadItems> quickImageKVList is empty return!" }
                GTrace.traceEnd()
                return
            }
            GTrace.traceEnd()
            for (item in loadedItems) {
                quickImageMap?.put(item.dstId, item.srcId)
            }
            // Loaded pairs may already be settled, so they are reconciled off the calling thread
            // before any change arrives. The observer is registered only if pairs remain
            // afterwards.
            AppScope.launch(Dispatchers.CShot) {
                updateQuickMap()
                if (quickImageMap.orEmpty().isNotEmpty()) {
                    if (!observerRegistered) {
                        ContextGetter.getContext().contentResolver.registerContentObserver(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver
                        )
                        observerRegistered = true
                    } else {
                        GLog.d(TAG, 5, MediaStoreListenerLog)
                    }
                } else {
                    GLog.w(TAG, 3) { "<loadItems> quickImageKVList is empty return!" }
                }
            }
        } catch (e: Throwable) {
            GLog.e(TAG, TAG, e, 3) { "<ensureMapFileLoaded> loadData exception, filePath=$mapFilePath" }
        }
    }

    /**
     * Turns a quick image into a final one in place. The tag bit is cleared in the file's EXIF,
     * then the gallery row for dstMediaId gets tagflags 0, the current file size and invalid 0,
     * and the item is preloaded again. The DB update runs whatever the EXIF step returns.
     */
    @WorkerThread
    @JvmStatic
    fun correctQuickImageToFinal(dstMediaId: Int, dstImageInfo: FastCShotImageInfo?) {
        GTrace.trace("correctQuickImageToFinal") {
            // A null info or a null filePath falls through to the warning at the end; a path whose
            // file is gone returns early.
            dstImageInfo?.filePath?.let { filePath ->
                val file = File(filePath)
                if (!file.exists()) {
                    GLog.w(TAG, 3) { "<correctQuickImageToFinal> dstQuickFile is not exists, return!" }
                    return@trace
                }
                val dstFileUri = Uri.fromFile(file.file)
                val context = ContextGetter.getContext()
                // 0x2000000: tag flag of a fast capture quick image
                context.removeImageTagFlag(dstFileUri, 0x2000000)
                UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setConvert {
                        ContentValues().apply {
                            put("tagflags", 0)
                            // The size is read after the EXIF rewrite, so it matches the bytes now
                            // on disk.
                            put("_size", file.file.length())
                            put("invalid", 0)
                        }
                    }
                    .setWhere("media_id = $dstMediaId")
                    .build()
                    .exec()
                LocalMediaDataHelper.preloadMediaItem(dstFileUri)
                return@trace
            }
            GLog.w(TAG, 3) { "<correctQuickImageToFinal> dstFilePath is not exists, return!" }
            return@trace
        }
    }

    /**
     * Synchronized so that two writers never interleave their saves. The file is rebuilt from a
     * snapshot of the current entries, so the last save always reflects the whole map.
     */
    @WorkerThread
    @Synchronized
    private fun syncMapFile() {
        // Copies the field into a local so the null check and the save both see the same map
        // instance.
        val quickImageMap = quickImageMap
        if (quickImageMap == null) {
            GLog.e(TAG, 3, "<syncMapFile> quickImageMap is null return!")
            return
        }
        GTrace.trace("syncMapFile") {
            GLog.d(TAG, 5) { "<syncMapFile>. ${quickImageMap.entries.toTypedArray().contentToString()}" }
            val arrayList = ArrayList<QuickImageKV>(quickImageMap.size)
            for ((k, v) in quickImageMap.entries) {
                arrayList.add(QuickImageKV(k, v))
            }
            JsonFileAccessor.saveItems(mapFilePath, arrayList)
        }
    }

    /**
     * Reads the EXIF through a read-only descriptor and closes it, clears the given bits in
     * memory, then reopens the file read-write to write the EXIF back. It returns true only when
     * the second descriptor opens and writeExif yields a non-null result.
     */
    private fun Context.removeImageTagFlag(fileUri: Uri, tagFlag: Int): Boolean {
        val thisUri = fileUri
        var result: Boolean
        val descriptor = ExportFastCShotImageManager.getFileDescriptorSafely(this, thisUri, OpenFileMode.MODE_READ.mode)
        if (descriptor != null) {
            val entry = ExifUtils.readExif(descriptor.fileDescriptor)
            IOUtils.closeQuietly(descriptor)
            // When readExif returns null, no flags change and the null entry is still passed to
            // writeExif.
            entry?.updateExifTagFlags(clearFlags = tagFlag)
            val written = ExportFastCShotImageManager.getFileDescriptorSafely(this, thisUri, OpenFileMode.MODE_READ_AND_WRITE.mode)?.use {
                ExifUtils.writeExif(it.fileDescriptor, entry)
            }
            if (written != null) {
                result = true
            } else {
                GLog.e(TAG, 3, MigrateFastImageTagFailedMessage)
                result = false
            }
        } else {
            GLog.w(TAG, 3, RemoveFastImageTagLogMessage)
            result = false
        }
        return result
    }

    /**
     * A null handler means no Looper is involved. Each callback immediately hands off to a
     * coroutine on the CShot dispatcher, so the database work below never runs on the calling
     * thread.
     */
    private val mediaObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            AppScope.launch(Dispatchers.CShot) {
                GTrace.trace("notifyFinalGenerated") {
                    // Self notifications are enabled below but ignored here. Only changes made by
                    // other writers trigger a reconciliation.
                    if (selfChange) {
                        GLog.d("QuickImageMapManager", 5, NotifyFinalGeneratedLog)
                        return@trace
                    }
                    ensureMapFileLoaded()
                    val finalId = uri.parseId()
                    // Only changes to an image that is a src of some pair start a reconciliation.
                    // A change to a dst id, or to an unrelated image, is ignored.
                    if (quickImageMap?.containsValue(finalId) == true) {
                        GLog.d("QuickImageMapManager", 5, FinalSourceMediaIdLog(finalId))
                        updateQuickMap()
                    }
                }
            }
        }

        override fun deliverSelfNotifications(): Boolean {
            return true
        }
    }

    /**
     * An image counts as quick when FastCaptureUtils.isQuickFile accepts its path and flags, or
     * when bit 0x2000000 is set. For example, tagFlags 0x2000001 gives true through the bit alone,
     * while null flags are treated as 0.
     */
    fun isQuickImage(imageInfo: FastCShotImageInfo): Boolean {
        val tagFlags = imageInfo.tagFlags ?: 0
        val isShot1Mode = (tagFlags and 0x2000000) != 0
        GLog.d(TAG, 5) { "<isQuickFile> tagFlags=$tagFlags isFastCShotQuickImage=$isShot1Mode" }
        return FastCaptureUtils.isQuickFile(imageInfo.filePath, tagFlags) || isShot1Mode
    }

    /**
     * Settles pairs against the current database. Pairs whose outcome is final are removed and
     * saved, while pairs where both sides are still quick, or whose file migration did not finish,
     * stay for the next change.
     */
    @WorkerThread
    @Suppress("detekt.NestedBlockDepth")
    private fun updateQuickMap() {
        ensureMapFileLoaded()
        // Returns early when the map is null or empty, so the rest of the method always has at
        // least one pair to look up.
        if (quickImageMap == null || quickImageMap?.isEmpty() == true) {
            GLog.w(TAG, 3) { "<updateQuickMap> quickImageMap is not exits, return!" }
            return
        }
        val imageInfoMap: MutableMap<Long, FastCShotImageInfo>
        val quickImageMap = quickImageMap
        if (quickImageMap.isNullOrEmpty()) {
            GLog.w(TAG, 5, LoadImageInfoMapEmptyMessage)
            imageInfoMap = mutableMapOf()
        } else {
            GTrace.traceBegin("loadImageInfoMap")
            val startTime = System.currentTimeMillis()
            // Both ids of each pair go into one IN query. For example, {10→5, 11→6} gives the list
            // [10, 5, 11, 6].
            val imageIdList = ArrayList<Long>().apply {
                quickImageMap.entries.forEach { (key, value) ->
                    add(key)
                    add(value)
                }
            }
            val startTime2 = System.currentTimeMillis()
            GTrace.traceBegin("loadImageInfoMap")
            val imageInfoMap2 = mutableMapOf<Long, FastCShotImageInfo>()
            imageInfoMap = imageInfoMap2
            val where = DatabaseUtils.getWhereIn("media_id", imageIdList)
            val query = VisionUtils.execQuery<Cursor>(LogStringHelper.createQueryBuilder(0, 0).apply {
                setProjection(LocalMediaItem.getProjection())
                setWhere(where)
            })
            if (query == null) {
                GLog.w(TAG, 3, EmptyCursorMessage)
                GTrace.traceEnd()
            } else {
                try {
                    while (query.moveToNext()) {
                        // Reads columns 1, 2, 18 and 6 of the LocalMediaItem projection by
                        // position. The ints are widened to Long so they match the map keys.
                        val id = query.getInt(1).toLong()
                        val mediaType = query.getString(2)
                        val tagFlags = query.getInt(18)
                        val dateTaken = query.getLong(6)
                        imageInfoMap2[id] = FastCShotImageInfo(id, mediaType, tagFlags, dateTaken)
                    }
                } catch (th: Throwable) {
                    GLog.w(TAG, 3, LoadImageInfoErrorLog)
                } finally {
                    query.close()
                    GTrace.traceEnd()
                    GLog.d(TAG, 3, ImageInfoMapLoadLogMessage(imageInfoMap2, startTime2))
                }
            }
            GTrace.traceEnd()
            GLog.d(TAG, 3, ImageInfoMapLogger(imageInfoMap, startTime))
        }
        // No rows found, or a failed query, leaves every pair in place for a later attempt.
        if (imageInfoMap.isEmpty()) {
            GLog.w(TAG, 3) { "<updateQuickMap> imagePathMap is empty. return!" }
            return
        }
        // Ids to drop are collected first and removed after the loop, so the map is not edited
        // while it is being iterated.
        val needClearList = ArrayList<Long>()
        val updatedListBuilder = StringBuilder()
        for ((dstId, srcId) in this.quickImageMap.orEmpty()) {
            val dstImageInfo = imageInfoMap[dstId]
            val srcImageInfo = imageInfoMap[srcId]
            // With no src row, the dst is promoted to a final image if it still exists; either way
            // the pair is finished.
            if (srcImageInfo == null) {
                GLog.w(TAG, 3) { "<updateQuickMap> srcMediaItem is null,  convert dstFile to final image!" }
                if (dstImageInfo == null) {
                    updatedListBuilder.append("[$srcId#null *** $dstId#null]")
                    needClearList.add(dstId)
                } else {
                    correctQuickImageToFinal(dstId.toInt(), dstImageInfo)
                    updatedListBuilder.append("[$srcId#null --> $dstId#${PathMask.mask(dstImageInfo.filePath)}]")
                    needClearList.add(dstId)
                }
            } else if (dstImageInfo == null) {
                updatedListBuilder.append("[$srcId:${PathMask.mask(srcImageInfo.filePath)}] *** $dstId#null] ")
                needClearList.add(dstId)
            } else if (isQuickImage(srcImageInfo) || isQuickImage(dstImageInfo)) {
                // Only this case, a final src and a quick dst, moves file contents. The src file
                // is copied to a cache file, and that copy then replaces the dst file at its
                // existing path.
                if (!isQuickImage(srcImageInfo) && isQuickImage(dstImageInfo)) {
                    GTrace.traceBegin("migrateSrcFileToDstFile")
                    var flag = false
                    try {
                        val srcFile = File(srcImageInfo.filePath)
                        val startTime3 = System.currentTimeMillis()
                        // Requires free space of four times the src size. For a 5 MB src, about 20
                        // MB of phone storage must be available, or the pair is kept and retried
                        // later.
                        if (StorageLimitHelper.hasEnoughStorageSpace(
                                OplusEnvironment.StorageType.PHONE_STORAGE,
                                srcFile.length() * 4
                            )
                        ) {
                            val dstFile = File(dstImageInfo.filePath)
                            val absolutePath = dstFile.absolutePath
                            // The dst's dateTaken, or the current time when it is null, is applied
                            // later as the modified time, the EXIF date and the record date.
                            val createTime = dstImageInfo.dateTaken ?: System.currentTimeMillis()
                            val shotCacheDir = File(ExportFastCShotImageManager.FAST_CSHOT_CACHE_DIRECTORY)
                            if (FileOperationUtils.ensureMakeDirectory(shotCacheDir)) {
                                // The cache name adds the current thread id to the src file name,
                                // so copies made on different threads do not share a target.
                                val requestFile = File(shotCacheDir, srcFile.file.name + "_" + Thread.currentThread().id)
                                val absolutePath2 = requestFile.file.absolutePath
                                val isOTGFile = OplusEnvironment.isOtgFile(absolutePath2)
                                val externalPath = OplusEnvironment.getExternalPath()
                                // When no external path is reported, the copy is flagged as an SD
                                // card file.
                                val isSdCardFile = if (externalPath != null) absolutePath2.startsWith(externalPath) else true
                                try {
                                    val copyRequest = CopyFileRequest.Builder()
                                        .setSrcFile(srcFile)
                                        .setTargetFile(requestFile)
                                        .setImage(true)
                                        .setOTG(isOTGFile)
                                        .setSdCard(isSdCardFile)
                                        .setOnlyWriteStreams(true)
                                        .setCopyFileCallBack(CopyFileCallbacks.callback)
                                        .builder()
                                    val response = MediaStoreCopyFileHelper.copyFile(ContextGetter.getContext(), copyRequest)
                                    // A null or failed copy leaves flag false, so the pair stays
                                    // in the map and the migration is tried again on a later
                                    // change.
                                    if (response == null) {
                                        GLog.e(TAG, 3, CopyFileFailedMessage)
                                        GTrace.traceEnd()
                                    } else if (!response.isSuccess) {
                                        GLog.e(TAG, 3, MigrateCopyFailedLog)
                                        GTrace.traceEnd()
                                    } else {
                                        val replaceFile = ExportFastCShotImageManager.replaceToNewFileIfExists(ContextGetter.getContext(), File(absolutePath), response.file, createTime)
                                        if (replaceFile == null || !replaceFile.isSuccess) {
                                            GLog.e(TAG, 3, MigrateErrorLog(replaceFile))
                                        } else {
                                            replaceFile.file.setLastModified(createTime)
                                            val newUri = GalleryFileProvider.fromFile(ContextGetter.getContext(), replaceFile.file)
                                            ExifUtils.setDateTakenToExifInterface(ContextGetter.getContext(), newUri, createTime)
                                            val isPendingValues = ContentValues()
                                            isPendingValues.put("is_pending", 0)
                                            // Setting is_pending to 0 makes the replaced row
                                            // visible as an ordinary item before its date fields
                                            // are rewritten.
                                            ContextGetter.getContext().contentResolver.update(replaceFile.uri, isPendingValues, null, null)
                                            updateMediaRecord(replaceFile.uri, replaceFile.file, createTime)
                                            LocalMediaDataHelper.preloadMediaItem(replaceFile.uri)
                                            GLog.d(TAG, 5, MigrateFileLog(replaceFile, startTime3))
                                        }
                                        // Reached whether or not the replacement succeeded. Once
                                        // the copy itself succeeds, the pair is treated as settled
                                        // and removed.
                                        flag = true
                                    }
                                } catch (th: Throwable) {
                                    // an exception while copying still counts as a finished migration
                                    flag = true
                                }
                            } else {
                                GLog.e(TAG, 3, MigrateSrcDirLog)
                                GTrace.traceEnd()
                            }
                        } else {
                            GLog.e(TAG, 3, "<migrateSrcFileToDstFile> hasSpace=false, skip migrate.")
                            GTrace.traceEnd()
                        }
                    } catch (th2: Throwable) {
                        GLog.e(TAG, 3, ShotMigrationFailureMessage(srcImageInfo, dstImageInfo))
                        GTrace.traceEnd()
                    } finally {
                        if (flag) GTrace.traceEnd()
                    }
                    if (flag) {
                        updatedListBuilder.append("[$srcId:${PathMask.mask(srcImageInfo.filePath)} <---> $dstId:${PathMask.mask(dstImageInfo.filePath)}]")
                        needClearList.add(dstId)
                    }
                } else if (isQuickImage(srcImageInfo) && !isQuickImage(dstImageInfo)) {
                    updatedListBuilder.append("[$srcId:${PathMask.mask(srcImageInfo.filePath)} *** $dstId:${PathMask.mask(dstImageInfo.filePath)}]")
                    needClearList.add(dstId)
                } else if (isQuickImage(srcImageInfo) && isQuickImage(dstImageInfo)) {
                    updatedListBuilder.append("[$srcId:${PathMask.mask(srcImageInfo.filePath)} --- $dstId:${PathMask.mask(dstImageInfo.filePath)}]")
                }
            } else {
                // When neither side is quick, there is nothing left to migrate, so the pair is
                // dropped.
                updatedListBuilder.append("[$srcId:${PathMask.mask(srcImageInfo.filePath)} *** $dstId:${PathMask.mask(dstImageInfo.filePath)}]")
                needClearList.add(dstId)
            }
        }
        // The file is rewritten, and the observer possibly removed, only when at least one pair
        // was dropped.
        if (needClearList.isNotEmpty()) {
            GLog.d(TAG, 5) { "<updateQuickMap>. $updatedListBuilder" }
            needClearList.forEach { id ->
                quickImageMap?.remove(id)
            }
            // An empty map leaves no src ids to watch, so the observer is removed and the flag
            // reset. A later notifyQuickCopied registers it again.
            if (quickImageMap.isNullOrEmpty()) {
                GLog.d(TAG, 5) { "<updateQuickMap> quickImageMap is null, need remove data listener!" }
                observerRegistered = false
                ContextGetter.getContext().contentResolver.unregisterContentObserver(mediaObserver)
            }
            syncMapFile()
        }
    }

    /**
     * Rewrites the gallery row for the media id parsed from uri, using values from
     * DateOrRenameValuesConverter built from dateTaken and file. Ids of 0 or less are rejected,
     * and runCatching discards any failure of the update.
     */
    private fun updateMediaRecord(uri: Uri, file: File, dateTaken: Long) {
        val mediaId = uri.parseId()
        if (mediaId <= 0L) {
            GLog.e(TAG, 3) { "<updateLocalMediaStore> failed with uri invalid. $uri return!" }
            return
        }
        runCatching {
            UpdateReq.Builder().setDaoType(0).setTableType(0)
                .setConvert(DateOrRenameValuesConverter(dateTaken, file))
                .setWhere("media_id = $mediaId")
                .build().exec()
        }
    }
}
