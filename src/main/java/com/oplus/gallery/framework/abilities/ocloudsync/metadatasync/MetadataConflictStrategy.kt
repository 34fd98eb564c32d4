/*
 * Decides whether a cloud-synced ImageFile may be uploaded, downloaded or backed up, and pairs a
 * cloud metadata record with a local file. Upload gating runs its checks in a fixed order and
 * returns the code of the first one that fails. The match checks compare the local file's byte
 * length and modification second with cloudSize and mDateModify, and route recycle-bin paths
 * through mOriginalData. rename asks buildUniqueData for a free "_N" path, then either moves the
 * local file and updates the database or only rewrites the database row. connectToLocalFile copies
 * the local identity onto the cloud record, and copies the user-editable fields only when the
 * local change is newer.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.metadatasync

import android.content.ContentValues
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileOperation.renameToAndUpdateDB
import android.text.TextUtils
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.business_lib.cloud.DownloadSpec
import com.oplus.gallery.foundation.dbaccess.convert.CountAllConvert
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.basecloudability.sync.FileSyncDelayStrategy
import com.oplus.gallery.framework.abilities.basecloudability.utils.CloudCacheHelper
import com.oplus.gallery.framework.abilities.basecloudability.utils.RecyclePathAdapter
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor
import com.oplus.gallery.framework.abilities.ocloudsync.file.isCache
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileOperation
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileUtil
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

object MetadataConflictStrategy {
    private const val TAG = "MetadataConflictStrategy"
    /**
     * buildUniqueData tries suffixes 1 to 3 and then the current millisecond time on the fourth
     * attempt, so at most four candidate paths are checked.
     */
    private const val MAX_SUFFIX = 4

    /**
     * Result codes of allowUpload: 0 means the upload is allowed, and each nonzero code names the
     * check that failed.
     */
    const val ALLOW_UPLOAD = 0
    const val NOT_ALLOW_UPLOAD_EMPTY_FILE_PATH = 1
    const val NOT_ALLOW_UPLOAD_INVALID_FILE_SIZE = 2
    const val NOT_ALLOW_UPLOAD_PRIVATE_DIR = 3
    const val NOT_ALLOW_UPLOAD_DELAYED_SYNC = 4
    const val NOT_ALLOW_UPLOAD_FILE_NOT_EXIST = 5
    const val NOT_ALLOW_UPLOAD_FILE_NOT_MATCH_METADATA = 6

    /**
     * Checks run in order: path, size, private dir, delay window, local existence, exact metadata
     * match. The first failure returns its code, so a file that fails several checks reports only
     * the earliest. Example: mData is set and mLocalSize is 0, so the call returns 2 without
     * touching the disk.
     */
    @JvmStatic
    fun ImageFile.allowUpload(): Int {
        if (TextUtils.isEmpty(mData)) {
            GLog.d(TAG, "[allowUpload] filePath is empty or null.")
            return NOT_ALLOW_UPLOAD_EMPTY_FILE_PATH
        }
        val size = mLocalSize
        if (size <= 0) {
            GLog.d(TAG, "[allowUpload] invalid file size: $size")
            return NOT_ALLOW_UPLOAD_INVALID_FILE_SIZE
        }
        if (FilePathUtils.isPrivateDir(mData)) {
            GLog.d(TAG, "[allowUpload] invalid file path: private dir.")
            return NOT_ALLOW_UPLOAD_PRIVATE_DIR
        }
        // The delay window here is computed from mLocalSize, while allowDownload passes cloudSize.
        if (FileSyncDelayStrategy.needDelaySync(
                mFileSyncCount,
                mFileSyncTime,
                mLocalSize,
                false
            )
        ) {
            GLog.d(
                TAG,
                "[allowUpload] the delayed upload time is not up yet."
            )
            return NOT_ALLOW_UPLOAD_DELAYED_SYNC
        }

        if (!isLocalFileExist()) {
            GLog.d(TAG, "[allowUpload] local file not exist.")
            return NOT_ALLOW_UPLOAD_FILE_NOT_EXIST
        }
        // Path, length and modification second must all equal the cloud record, so a file edited
        // locally after the last sync is refused.
        if (!isOrigFileMatchMetadataExactly(mData)) {
            GLog.d(TAG, "[allowUpload] file not match metadata")
            return NOT_ALLOW_UPLOAD_FILE_NOT_MATCH_METADATA
        }
        return ALLOW_UPLOAD
    }

    /**
     * Uses the same path and delay gates as upload, but has no size or existence check because the
     * file is the one to be fetched.
     */
    @JvmStatic
    fun ImageFile.allowDownload(): Boolean {
        if (TextUtils.isEmpty(mData)) {
            GLog.d(TAG, "[allowDownload] invalid file path: empty.")
            return false
        }
        if (FilePathUtils.isPrivateDir(mData)) {
            GLog.d(TAG, "[allowDownload] invalid file path: private dir.")
            return false
        }
        // Do not start download when the delayed download time is not up yet
        if (FileSyncDelayStrategy.needDelaySync(
                mFileSyncCount,
                mFileSyncTime,
                cloudSize,
                false
            )
        ) {
            GLog.d(
                TAG,
                "[allowDownload] the delayed download time is not up yet."
            )
            return false
        }
        return true
    }

    /**
     * Requires a non-empty path outside private dirs, an mOriginalData shorter than 512
     * characters, a non-empty md5 and a non-empty mOriginalData. An empty mOriginalData passes the
     * length test and is rejected by the later empty check.
     */
    fun ImageFile.allowBackup(): Boolean {
        if (TextUtils.isEmpty(mData)) {
            GLog.w(TAG, 3, "[allowBackup] invalid file path: empty.")
            return false
        }
        if (FilePathUtils.isPrivateDir(mData)) {
            GLog.w(TAG, 3, "[allowBackup] invalid file path: private dir.")
            return false
        }
        if (mOriginalData.length >= 512) {
            GLog.w(TAG, 3, "[allowBackup] filePath length is too long.")
            return false
        }
        if (TextUtils.isEmpty(mMd5)) {
            GLog.w(TAG, 3, "[allowBackup] invalid md5: empty.")
            return false
        }
        if (TextUtils.isEmpty(mOriginalData)) {
            GLog.w(TAG, 3, "[allowBackup] invalid mOriginalData: empty.")
            return false
        }
        return true
    }


    /**
     * 是否匹配 metadata 信息
     */
    @JvmStatic
    fun ImageFile.isFileMatchMetadata(
        localImageFile: ImageFile
    ): Boolean {
        // An empty or missing local path fails at once, so neither the original nor the thumbnail
        // comparison reads a nonexistent file.
        if (!isPathValid(localImageFile.mData)) {
            return false
        }
        // The full-size comparison is tried first; the smaller cached-copy rules apply only when
        // it fails.
        var ret = isFileMatchMetadataOriginalFile(localImageFile)
        if (!ret) {
            // 可能是缓存文件
            ret = isFileMatchMetadataThumbFile(localImageFile)
        }
        return ret
    }

    private fun isPathValid(path: String): Boolean {
        // The empty-string test runs before the filesystem lookup, so an empty path never reaches
        // fileExists.
        return !path.isEmpty() && LogTextBuilderUtils.fileExists(path)
    }

    @JvmStatic
    fun ImageFile.isLocalFileExist(): Boolean {
        return isPathValid(mData)
    }

    // 判断文件元数据是否更新完毕，用于进行服务端元数据的对比，本地文件是否是最新的文件
    @JvmStatic
    fun ImageFile.isFileMatchMetadataOriginalFile(localImageFile: ImageFile): Boolean {
        // Same path: the match holds if the local length is at least cloudSize, or if
        // CloudFileUtil.isEditableAndNotSlimming accepts the local file. Different path: length
        // and modification second must both be equal. Example: cloudSize 2048, local length 2048,
        // lastModified 5000999 ms gives 5000 s, which matches mDateModify 5000.
        val localFile = File(localImageFile.mData)
        val fileLength = localFile.length()
        val fileLastModified = localFile.lastModified()

        // mDateModify: 秒级, File.lastModified: 毫秒级, 换算到同一基准后比较
        val isMatchMetaData = fileLength >= cloudSize
        val isExactlySame = fileLength == cloudSize &&
                fileLastModified / 1000 == mDateModify
        // isSameFilePath maps recycle-bin paths, so a recycled record still pairs with its own
        // file.
        if (isSameFilePath(this, localFile.absolutePath)) {
            if (isMatchMetaData || CloudFileUtil.isEditableAndNotSlimming(localImageFile)) {
                return true
            }
        } else if (isExactlySame) {
            return true
        }

        GLog.d(
            TAG,
            "[isFileMatchMetadataOriginalFile] fileLength=" + fileLength +
                    " cloudSize=" + cloudSize +
                    " fileLastModified=" + fileLastModified +
                    " mDateModify=" + mDateModify
        )
        return false
    }

    /**
     * A thumbnail match is either the same path with the same modification second and a length
     * strictly below cloudSize, or a non-empty mGlobalId equal to the id CloudFileUtil reads for
     * the local file, whatever its size. Example: cloudSize 4000000 and a 300000-byte file at the
     * same path and second gives true.
     */
    fun ImageFile.isFileMatchMetadataThumbFile(localImageFile: ImageFile): Boolean {
        val localFile = File(localImageFile.mData)
        if (!localFile.exists()) {
            return false
        }
        val isSameDateModify = (localFile.lastModified() / 1000) == mDateModify
        val localFileLength = localFile.length()
        return ((isSameFilePath(this, localFile.absolutePath)
                && isSameDateModify
                && localFileLength < cloudSize)
                || (mGlobalId.isNotEmpty() && mGlobalId == CloudFileUtil.getFileGlobalId(
            localFile.absolutePath,
            localImageFile.mMediaId
        )))
    }

    // 判断本地文件是否是原图信息
    @JvmStatic
    fun ImageFile.isLocalFileOriginal(localImageFile: ImageFile): Boolean {
        // A record with no cloud path has nothing to compare against, so it cannot be the
        // original.
        if (mData.isEmpty()) {
            return false
        }
        return isFileMatchMetadataOriginalFile(localImageFile)
    }

    @JvmStatic
    fun ImageFile.isOrigFileMatchMetadataExactly(
        filePath: String
    ): Boolean {
        // Stricter than isFileMatchMetadataOriginalFile: even at the same path the length must
        // equal cloudSize exactly, not merely reach it.
        if (!isSameFilePath(this, filePath)) {
            GLog.d(TAG, "isOrigFileMatchMetadataExactly, filePath not equal")
            return false
        }
        val localFile = File(filePath)
        if (localFile.length() != cloudSize) {
            GLog.d(TAG, "isOrigFileMatchMetadataExactly, size not equal")
            return false
        }
        // Integer division truncates milliseconds to seconds, so 7999 ms becomes 7, matching the
        // second precision of mDateModify.
        val date = localFile.lastModified() / 1000
        if (date != mDateModify) {
            GLog.d(
                TAG,
                "isOrigFileMatchMetadataExactly, date modify not equal, " + date + " != " + mDateModify
            )
            return false
        }
        return true
    }

    /**
     * If either side contains the recycle relative path, the record's mOriginalData is compared
     * with the local path mapped back by generateDataR, or with the unmapped path when that
     * returns null. Otherwise mData is compared directly. Both comparisons ignore letter case.
     */
    fun isSameFilePath(imageFile: ImageFile, localFilePath: String): Boolean {
        return if (imageFile.mData.contains(RecyclePathAdapter.getRecyclerRelativePathR()) ||
            localFilePath.contains(RecyclePathAdapter.getRecyclerRelativePathR())
        ) {
            val itemPath = imageFile.mOriginalData
            val origFilePath = RecyclePathAdapter.generateDataR(localFilePath) ?: localFilePath
            itemPath.equals(origFilePath, true)
        } else {
            imageFile.mData.equals(localFilePath, true)
        }
    }

    @JvmStatic
    fun ImageFile.rename(correctIfNeeded: ((string1: String, string2: String) -> Unit)?): Boolean {
        val dataPair = buildUniqueData()
        val isFileExist = isLocalFileBeenDownloaded()
        val newPath = dataPair.first
        val originPath = dataPair.second
        if (newPath.isEmpty() || originPath.isEmpty()) {
            GLog.d(TAG, "rename, data is empty,return")
            return false
        }
        val name = if (isFileExist) {
            val startTime = System.currentTimeMillis()
            val newFile = File(newPath)
            val currentLocalFile = File(mData)
            val renameToResponse = currentLocalFile.renameToAndUpdateDB(newFile,
                isImage(),
                isRecycle(),
                mDateModify,
                mLocalId
            )
            // A path counts only when the response reports success; a null response or a failed
            // one yields null, so rename returns false.
            val filePath = renameToResponse?.filePath?.takeIf { renameToResponse.isSuccess() }
            GLog.d(
                TAG,
                "renameLocalFile, cost time = ${System.currentTimeMillis() - startTime}ms"
            )
            filePath
        } else {
            val startTime = System.currentTimeMillis()
            // The in-memory record takes the new paths before the database write, and
            // refreshFieldsRelatedToData derives the title, bucket, relative-path and display-name
            // values written below.
            mData = newPath
            mOriginalData = originPath
            refreshFieldsRelatedToData()
            val fileValues = ContentValues().apply {
                put("_data", mData)
                put("_original_data", mOriginalData)
                put("title", mTitle)
                put("bucket_display_name", mBucketDisplayName)
                put("bucket_id", mBucketId)
                put("relative_path", mRelativePath)
                put("_display_name", mDisplayName)
                put("cshot_id", mCshotId)
            }
            val newNameCount = LocalSyncDataVisitor.updateById(fileValues, mLocalId)
            // Zero updated rows means no row has mLocalId, which is treated as a failed rename.
            val filePath = if (newNameCount > 0) {
                newPath
            } else {
                null
            }
            GLog.d(
                TAG,
                "renameCloudFile, cost time = ${System.currentTimeMillis() - startTime}ms"
            )
            filePath
        }
        if (name == null) return false
        correctIfNeeded?.invoke(originPath, name)
        return true
    }

    /**
     * 该方法是 rename 的辅助方法：负责生成待rename 的path
     */
    fun ImageFile.buildUniqueData(): Pair<String, String> {
        // Splits at the last dot anywhere in the path. With no dot, or a dot only at index 0, the
        // suffix stays empty. Example: "/dcim/a.jpg" becomes base "/dcim/a" and suffix ".jpg", so
        // the candidates are "/dcim/a_1.jpg", "/dcim/a_2.jpg" and so on.
        var originName = mOriginalData
        val pointIndex = originName.lastIndexOf(".")
        var suffix = ""
        if (pointIndex > 0) {
            suffix = originName.substring(pointIndex)
            originName = originName.substring(0, pointIndex)
        }

        val checkAvailable = mLocalFileStatus >= 4
        var path: String
        for (index in 1..MAX_SUFFIX) {
            var uniqueSuffixIndex = index.toLong()
            if (index == MAX_SUFFIX) {
                uniqueSuffixIndex = System.currentTimeMillis()
            }
            val newPath = originName + "_" + uniqueSuffixIndex + suffix
            // Below Android R, when checkAvailable is false a recycled record's candidate is
            // mapped with generateRecycleData for the existence check. The database uniqueness
            // query still uses the unmapped newPath.
            val targetPath = if ((!ApiLevelUtil.isAtLeastAndroidR()
                        && isRecycle() && !checkAvailable)
            ) {
                RecyclePathAdapter.generateRecycleData(
                    newPath,
                    mDateRecycled
                )
            } else {
                newPath
            }
            // A candidate is skipped if a file already exists at the target or if any row in the
            // queried table already holds it as _original_data; both must be free.
            if (File(targetPath).exists()) {
                continue
            }
            val count = QueryReq.Builder<Int>().setDaoType(0).setTableType(2)
                .setProjection(arrayOf("count(*)"))
                .setWhere("_original_data = ? ")
                .setWhereArgs(arrayOf(newPath))
                .setConvert(CountAllConvert()).build().exec() as Int
            if (count <= 0) {
                path = targetPath
                return Pair(path, newPath)
            }
        }
        // After four failed candidates, both paths come back empty, which rename treats as
        // failure.
        path = ""
        return Pair(path, "")
    }


    fun ImageFile.connectToLocalFile(localImageFile: ImageFile) {
        // The local id and path are adopted in every case, so the cloud record always points at
        // the local file afterwards.
        mLocalId = localImageFile.mLocalId
        mData = localImageFile.mData

        // Local user fields win only when the local mOperationTime is positive and later than the
        // cloud one. mOperation becomes 3 only if those fields differ; otherwise mOperation is set
        // to 22 and the cloud-side fields are kept.
        if (localImageFile.mOperationTime > 0 && localImageFile.mOperationTime > mOperationTime) {
            // 正常情况：接入过程中本地有修改，这时候需要更新云端文件的可编辑属性
            val operableData = localImageFile.getLocalUserOperableData()
            if (needUpdateUserOperableData(operableData)) {
                mOperation = 3
            }
            val localUserOperation = localImageFile.getLocalUserOperableData()
            val operationTime = localImageFile.mOperationTime
            mOriginalData = localUserOperation.originalData
            // mOriginalData has just changed, so the fields derived from it are refilled before
            // the remaining fields are copied.
            checkAndFillFieldsRelatedToData()
            mOrientation = localUserOperation.orientation
            mRecycle = localUserOperation.recycle
            mIsFavorite = localUserOperation.isFavorite
            mOperationTime = operationTime
        } else {
            mOperation = 22
        }
        // Runs in both branches, after the path and user fields are settled.
        checkAndFillFieldsRelatedToDownload(localImageFile)
    }

    /**
     * 是否需要更新本地文件的用户可操作属性
     */
    fun ImageFile.needUpdateUserOperableData(
        localUserOperableData: LocalUserOperableData
    ): Boolean {
        val localUserOperation = getLocalUserOperableData()
        // Relies on the overridden equals, so originalData values that differ only in letter case
        // do not trigger an update.
        return localUserOperation != localUserOperableData
    }

    data class LocalUserOperableData(
        internal val originalData: String,
        internal val orientation: Int,
        internal val recycle: Int,
        internal val isFavorite: Int
    ) {
        override fun equals(other: Any?): Boolean {
            if (other !is LocalUserOperableData) {
                return false
            }
            // originalData is compared ignoring case; the other three fields must match exactly.
            return originalData.equals(other.originalData, ignoreCase = true)
                    && orientation == other.orientation
                    && recycle == other.recycle
                    && isFavorite == other.isFavorite
        }
    }

    fun ImageFile.getLocalUserOperableData() = LocalUserOperableData(
        mOriginalData,
        mOrientation,
        mRecycle,
        mIsFavorite
    )

    fun ImageFile.needCorrectCloudMetaData(
        localImageFile: ImageFile,
    ): Boolean {
        // The cloud capture time is corrected only when it is missing (zero or less) and the local
        // one is positive.
        return mDateTaken <= 0 && localImageFile.mDateTaken > 0
    }

    fun ImageFile.isCacheFileMatchMetadata(): Boolean {
        val globalId = mGlobalId
        // values() returns a fresh array, so reversing it in place affects only this loop. Specs
        // are tried from the last declared to the first, and the method returns true at the first
        // cache-type spec whose thumbnail file exists.
        val cacheSpecs = DownloadSpec.values()
        cacheSpecs.reverse()
        for (downloadSpec in cacheSpecs) {
            val thumbPath = CloudCacheHelper.getThumbPath(globalId, downloadSpec)
            if (thumbPath != null && downloadSpec.isCache()
                && LogTextBuilderUtils.fileExists(thumbPath)
            ) {
                return true
            }
        }
        return false
    }
}
