/*
 * Holds one gallery media row's local and cloud-sync fields and converts them between database
 * cursors, upload-data JSON and ContentValues. An instance is built from a cursor (the local
 * projection, or the cloud projection via its `_upload_data` JSON) or from a JSON string. Each of
 * these paths except the no-argument constructor then runs checkAndFillFields, which rederives
 * names, bucket and relative path from mOriginalData and fills the modify time and size from disk.
 * makeDbValues and makeUploadValues write the fields back, and both call makeUploadData, which
 * serializes the fields into mUploadData and caches the result in mImageFileMetaData. The cloud*
 * getters read that cached metadata before local values, and the download helpers compare against
 * a local ImageFile to set download and local-file status.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.metadatasync

import android.content.ContentValues
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy.isCacheFileMatchMetadata
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy.isFileMatchMetadata
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy.isLocalFileOriginal
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils

import androidx.annotation.VisibleForTesting

import com.oplus.aiunit.vision.ErrorMessageFormatter
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.aiunit.vision.StringBuilderAppender
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.gallery.business_lib.cloud.DownloadSpec
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils
import com.oplus.gallery.business_lib.safebox.ISafeBoxImageInfo
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.exif.utils.ExifTagParser
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper
import com.oplus.gallery.foundation.fileaccess.utils.FileTypeUtils
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.basecloudability.file.ThumbScaleUtil
import com.oplus.gallery.framework.abilities.basecloudability.utils.CloudCacheHelper
import com.oplus.gallery.framework.abilities.basecloudability.utils.RecyclePathAdapter
import com.oplus.gallery.framework.abilities.ocloudsync.file.isCache
import com.oplus.gallery.framework.abilities.ocloudsync.slimming.SlimmingStrategy
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileUtil
import com.oplus.gallery.framework.abilities.ocloudsync.utils.FilePathVolumeAdapter
import com.oplus.gallery.framework.abilities.ocloudsync.utils.ModifyTimeCalibrater
import com.oplus.gallery.framework.datatmp.R
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Every field is public and mutable, and most methods read and rewrite them in place, so the order
 * of fill, reset and make calls changes what is written out.
 */
class ImageFile {
    /**
     * Cached parsed metadata, set by fillFieldsFromMetadata and makeUploadData and cleared by
     * resetFieldsRelatedToCloudSync and makeUploadData(reset = true); while it is null,
     * getImageFileMetaData parses mUploadData again on every call without storing the result.
     */
    private var mImageFileMetaData: ImageFileMetaData? = null
    @JvmField
    var mBucketDisplayName: String = ""
    @JvmField
    var mOriginalData: String = ""
    @JvmField
    var mDisplayName: String = ""
    @JvmField
    var mFileId: String = ""
    @JvmField
    var mGlobalId: String = ""
    @JvmField
    var mMd5: String = ""
    @JvmField
    var mMimeType: String = ""
    @JvmField
    var mTitle: String = ""
    /**
     * Keeping -1 makes makeDbValues leave the is_favorite column out, so an update does not
     * overwrite it.
     */
    @JvmField
    var mIsFavorite: Int = -1
    @JvmField
    var mUploadData: String = ""
    @JvmField
    var mData: String = ""
    @JvmField
    var mRelativePath: String = ""
    @JvmField
    var mFileCheckPayload: String = ""
    /**
     * Reset to 1 by both reset methods and by the no-match branch of
     * checkAndFillFieldsRelatedToDownload; values of 4 or more count as downloaded in
     * isLocalFileBeenDownloaded and in makeDbValues.
     */
    @JvmField
    var mLocalFileStatus: Int = 1
    /**
     * Lazily resolved from mData and mMediaId on first read; a null or empty lookup stores "-1",
     * so later reads return "-1" without retrying unless the field is set back to "".
     */
    var mThumbGid: String = ""
        get() {
            if (field.isEmpty()) {
                field = CloudFileUtil.getFileGlobalId(mData, mMediaId).takeUnless { it.isNullOrEmpty() } ?: "-1"
            }
            return field
        }
    @JvmField
    var mSysVersion: Long = 0L
    @JvmField
    var mCloudDataStatus: Int = 0
    @JvmField
    var mOperation: Int = 0
    @JvmField
    var mOperationTime: Long = 0L
    @JvmField
    var mLocalId: Int = 0
    @JvmField
    var mFileDownloadStatus: Int = 0
    @JvmField
    var mFileUploadStatus: Int = 0
    @JvmField
    var mFileSyncCount: Int = 0
    @JvmField
    var mFileSyncTime: Long = 0L
    @JvmField
    var mMediaId: Int = 0
    @JvmField
    var mLocalSize: Long = 0L
    @JvmField
    var mDateAdded: Long = 0L
    @JvmField
    var mDateModify: Long = 0L
    @JvmField
    var mDateTaken: Long = 0L
    @JvmField
    var mOrientation: Int = 0
    @JvmField
    var mLatitude: Double = 0.0
    @JvmField
    var mLongitude: Double = 0.0
    @JvmField
    var mBucketId: Long = 0L
    @JvmField
    var mDuration: Int = 0
    @JvmField
    var mMediaType: Int = 0
    @JvmField
    var mLocalWidth: Int = 0
    @JvmField
    var mLocalHeight: Int = 0
    @JvmField
    var mCshotId: Long = 0L
    /**
     * The getter can report a value other than the stored one: on the OP brand a stored 3 reads as
     * 4 when mData is a camera default file. The backing field keeps 3, but makeUploadValues,
     * makeDbValues and makeUploadData all read through the getter and write 4.
     */
    var mTagFlags: Int = 0
        get() {
            var tagFlags = field
            if (AppBrandConstants.Property.PROPERTY_IS_OP_BRAND) {
                if (tagFlags == 3 && FileTypeUtils.isOpCameraDefaultFile(mData)) {
                    tagFlags = 4
                }
            }
            return tagFlags
        }
    @JvmField
    var mSyncPercent: Double = 0.0
    /**
     * Reads return mDateTaken while the stored value is 0, so an unset usage time is written as
     * the capture time by makeDbValues and makeUploadValues.
     */
    var mLatestFileUsageTime: Long = 0L
        get() = if (field == 0L) {
            mDateTaken
        } else {
            field
        }
    @JvmField
    var mIsSupportCompressed: Int = 0
    @JvmField
    var mIsFileMd5Changed: Boolean = false
    @JvmField
    var mIsAutoDownload: Int = 0
    @JvmField
    var mDateRecycled: Long = 0L
    @JvmField
    var mRecycle: Int = 0
    /**
     * 1 means marked for deletion (isMarkedForDeletion, isRecycleDelete); canUpload requires 0.
     */
    @JvmField
    var invalidState: Int = 0
    /**
     * Set from the cursor only, true when the sync_status column is 0.
     */
    @JvmField
    var isAlreadyParseFile: Boolean = false
    @JvmField
    var is10Bit: Boolean = false

    /**
     * Leaves every field at its default and skips checkAndFillFields.
     */
    @VisibleForTesting
    constructor()

    /**
     * A row counts as cloud data once it has a global id, but as valid cloud data only once
     * mSysVersion is non-zero.
     */
    fun isCloudData() = hasGlobalId()

    fun isValidCloudData() = hasSysVersion()

    fun hasSysVersion() = mSysVersion != 0L

    /**
     * Each cloud* getter prefers the metadata value and falls back to the local field only when no
     * metadata parses, e.g. metadata width 4000 with mLocalWidth 1080 reads 4000; without a cached
     * object each read parses mUploadData.
     */
    val cloudWidth: Int
        get() = getImageFileMetaData()?.mWidth ?: mLocalWidth

    val cloudHeight: Int
        get() = getImageFileMetaData()?.mHeight ?: mLocalHeight

    val cloudOrientation: Int
        get() = getImageFileMetaData()?.mOrientation ?: mOrientation

    val cloudMd5: String
        get() = getImageFileMetaData()?.mMd5 ?: mMd5

    val cloudSize: Long
        get() = getImageFileMetaData()?.mSize ?: mLocalSize

    fun hasGlobalId() = mGlobalId.isNotEmpty()

    fun isImage(): Boolean{
        return this.mMediaType == 1
    }

    fun isVideo(): Boolean {
        return this.mMediaType == 3
    }

    /**
     * Paths are added only when the cloud metadata debug property is on; otherwise only ids,
     * sizes, times and status codes are printed.
     */
    override fun toString(): String {
        val info = "ImageFile" +
                "{" +
                "mGlobalId=$mGlobalId" +
                " mFileId=$mFileId" +
                " mMediaId=$mMediaId" +
                " mSize=$mLocalSize" +
                " mDateModify=$mDateModify" +
                " mDateTaken=$mDateTaken" +
                " mRecycle=$mRecycle" +
                " mOperation=$mOperation" +
                " mFileDownloadStatus=$mFileDownloadStatus" +
                " mLocalFileStatus=$mLocalFileStatus" +
                " invalidState=$invalidState"
        return (if (GProperty.DEBUG_CLOUD_METADATA_SYNC) "mData=$mData mOriginalData=$mOriginalData $info" else info) +
                '}'
    }

    /*
     * Reset the fields related to Cloud Sync
     */
    fun resetFieldsRelatedToCloudSync() {
        // Cloud identity is cleared together with the status fields, so isCloudData and
        // isValidCloudData both become false.
        mGlobalId = ""
        mFileId = ""
        mSysVersion = 0L
        mFileCheckPayload = ""
        mOperation = 0
        mOperationTime = 0L
        mLocalId = 0
        mFileDownloadStatus = 0
        mFileUploadStatus = 0
        mFileSyncCount = 0
        mFileSyncTime = 0L
        mLocalFileStatus = 1
        invalidState = 0
        mUploadData = ""

        // Dropping the cached metadata together with mUploadData makes the cloud* getters fall
        // back to local values, and the next makeUploadData starts from an empty
        // ImageFileMetaData. Clearing mMd5 forces checkAndFillMd5 to hash the file again.
        mImageFileMetaData = null
        mMd5 = ""
    }

    /*
     * Reset the fields related to Local files
     */
    fun resetFieldsRelatedToLocal() {
        // Only the media-store link, size and dimensions are cleared; paths, names and times are
        // kept.
        mMediaId = 0
        mLocalSize = 0L
        mLocalWidth = 0
        mLocalHeight = 0
        mLocalFileStatus = 1
    }

    /*
     * Fill metadata from DB cursor.
     * @param cursor        Cursor
     * @param fromDbUploadData      fill from upload data
     */
    constructor(cursor: Cursor, fromDbUploadData: Boolean) {
        // The columns read when the flag is true match PROJECTIONS_CLOUD_SYNC_DATA, and the
        // columns read when it is false match PROJECTIONS_LOCAL_SYNC_DATA. In the true branch,
        // local fields come only from the parsed JSON.
        if (fromDbUploadData) {
            // According to the upload strategy, the metadata is only based on the value
            // of the UploadData parsed
            val uploadData = cursor.getString(cursor.getColumnIndex("_upload_data"))
            // With no upload data the object keeps its defaults, but checkAndFillFields still runs
            // below.
            if (uploadData == null) {
                GLog.w(TAG, "[createByDbUploadData] metadata in db is null.")
            } else {
                mUploadData = uploadData
                val imageFileMetaData = ImageFileMetaData.fromJson(uploadData)
                // If the JSON does not parse to metadata, the global id and status columns are not
                // read either, so the object stays at its defaults apart from mUploadData.
                // is_favorite is never read in this branch; mIsFavorite comes from the metadata.
                if (imageFileMetaData != null) {
                    fillFieldsFromMetadata(imageFileMetaData)
                    mGlobalId = cursor.getString(cursor.getColumnIndex("_global_id")) ?: ""
                    mFileId = cursor.getString(cursor.getColumnIndex("_file_id")) ?: ""
                    mSysVersion = cursor.getLong(cursor.getColumnIndex("_sys_version"))
                    mCloudDataStatus = cursor.getInt(cursor.getColumnIndex("_cloud_data_status"))
                    mFileCheckPayload = cursor.getString(cursor.getColumnIndex("_file_check_payload")) ?: ""
                    mOperation = cursor.getInt(cursor.getColumnIndex("_operation"))
                    mOperationTime = cursor.getLong(cursor.getColumnIndex("operation_time"))
                    mLocalId = cursor.getInt(cursor.getColumnIndex("_id"))
                    mFileDownloadStatus = cursor.getInt(cursor.getColumnIndex("_file_download_status"))
                    mFileUploadStatus = cursor.getInt(cursor.getColumnIndex("_file_upload_status"))
                    mLocalFileStatus = cursor.getInt(cursor.getColumnIndex("local_file_status"))
                    mFileSyncCount = cursor.getInt(cursor.getColumnIndex("_file_sync_count"))
                    mFileSyncTime = cursor.getLong(cursor.getColumnIndex("_file_sync_time"))
                }
            }
        } else {
            mLocalId = cursor.getInt(cursor.getColumnIndex("_id"))
            mMediaId = cursor.getInt(cursor.getColumnIndex("media_id"))
            mData = cursor.getString(cursor.getColumnIndex("_data")) ?: ""
            mLocalSize = cursor.getLong(cursor.getColumnIndex("_size"))
            mDateAdded = cursor.getLong(cursor.getColumnIndex("date_added"))
            mDateModify = cursor.getLong(cursor.getColumnIndex("date_modified"))
            mDateTaken = cursor.getLong(cursor.getColumnIndex("datetaken"))
            mMimeType = cursor.getString(cursor.getColumnIndex("mime_type")) ?: ""
            mTitle = cursor.getString(cursor.getColumnIndex("title")) ?: ""
            mDisplayName = cursor.getString(cursor.getColumnIndex("_display_name")) ?: ""
            mOrientation = cursor.getInt(cursor.getColumnIndex("orientation"))
            mLatitude = cursor.getDouble(cursor.getColumnIndex("latitude"))
            mLongitude = cursor.getDouble(cursor.getColumnIndex("longitude"))
            mBucketId = cursor.getLong(cursor.getColumnIndex("bucket_id"))
            mBucketDisplayName = cursor.getString(cursor.getColumnIndex("bucket_display_name")) ?: ""
            mDuration = cursor.getInt(cursor.getColumnIndex("duration"))
            mMediaType = cursor.getInt(cursor.getColumnIndex("media_type"))
            mLocalWidth = cursor.getInt(cursor.getColumnIndex("width"))
            mLocalHeight = cursor.getInt(cursor.getColumnIndex("height"))
            mRelativePath = cursor.getString(cursor.getColumnIndex("relative_path")) ?: ""
            mCshotId = cursor.getLong(cursor.getColumnIndex("cshot_id"))
            // Stores the raw column value; the brand-specific remapping happens only when the
            // getter is read.
            mTagFlags = cursor.getInt(cursor.getColumnIndex("tagflags"))
            mOperationTime = cursor.getLong(cursor.getColumnIndex("operation_time"))

            mGlobalId = cursor.getString(cursor.getColumnIndex("_global_id")) ?: ""
            mFileId = cursor.getString(cursor.getColumnIndex("_file_id")) ?: ""
            mMd5 = cursor.getString(cursor.getColumnIndex("_md5")) ?: ""
            mUploadData = cursor.getString(cursor.getColumnIndex("_upload_data")) ?: ""
            mFileDownloadStatus = cursor.getInt(cursor.getColumnIndex("_file_download_status"))
            mFileUploadStatus = cursor.getInt(cursor.getColumnIndex("_file_upload_status"))
            mFileSyncCount = cursor.getInt(cursor.getColumnIndex("_file_sync_count"))
            mFileSyncTime = cursor.getLong(cursor.getColumnIndex("_file_sync_time"))
            mOperation = cursor.getInt(cursor.getColumnIndex("_operation"))
            mSyncPercent = cursor.getDouble(cursor.getColumnIndex("_sync_percent"))
            mLocalFileStatus = cursor.getInt(cursor.getColumnIndex("local_file_status"))
            mLatestFileUsageTime = cursor.getLong(cursor.getColumnIndex("_latest_file_usage_time"))
            mIsSupportCompressed = cursor.getInt(cursor.getColumnIndex("_is_support_compressed"))
            mIsFileMd5Changed = (cursor.getInt(cursor.getColumnIndex("_file_md5_changed")) == 1)
            mIsAutoDownload = cursor.getInt(cursor.getColumnIndex("_auto_download_origin"))
            mSysVersion = cursor.getLong(cursor.getColumnIndex("_sys_version"))
            mCloudDataStatus = cursor.getInt(cursor.getColumnIndex("_cloud_data_status"))
            mFileCheckPayload = cursor.getString(cursor.getColumnIndex("_file_check_payload")) ?: ""

            mDateRecycled = cursor.getLong(cursor.getColumnIndex("date_recycled"))
            mRecycle = cursor.getInt(cursor.getColumnIndex("is_trashed"))
            // A null `_original_data` is rebuilt from the trashed path when the row is trashed and
            // mData contains ".trashed-"; if RecyclePathAdapter returns null it becomes "".
            // Otherwise mOriginalData falls back to mData, so a normal row has both equal.
            mOriginalData = cursor.getString(cursor.getColumnIndex("_original_data"))
                    ?: if (mRecycle == 1 && mData.contains(".trashed-")) {
                RecyclePathAdapter.generateDataR(mData) ?: ""
            } else {
                mData
            }

            invalidState = cursor.getInt(cursor.getColumnIndex("invalid"))
            mIsFavorite = cursor.getInt(cursor.getColumnIndex("is_favorite"))
            // Both flags are exact comparisons: any sync_status other than 0 and any bit_format
            // other than 1 read as false.
            isAlreadyParseFile = cursor.getInt(cursor.getColumnIndex("sync_status")) == 0
            is10Bit = cursor.getInt(cursor.getColumnIndex("bit_format")) == 1
        }
        // Runs for both branches and can overwrite the display name, title, bucket, relative path
        // and cshot id just read, because it rederives them from mOriginalData.
        checkAndFillFields()

    }

    /*
     * Create metadata from UploadData string.
     * @param uploadData        json string
     */
    constructor(uploadData: String?) {
        // A null string leaves all defaults and skips checkAndFillFields; the companion fromJson
        // also filters out empty strings.
        if (uploadData == null) {
            return
        }
        // mUploadData is set only after fromJson returns, so a throwing parse leaves it empty. A
        // null result still keeps the string and runs checkAndFillFields, with no metadata copied.
        try {
            val imageFileMetaData = ImageFileMetaData.fromJson(uploadData)
            mUploadData = uploadData
            fillFieldsFromMetadata(imageFileMetaData)
            checkAndFillFields()
        } catch (e: Throwable) {
            GLog.d(TAG, ErrorMessageFormatter.concatThrowable("[ImageFile] create by metadata failed! ", e))
        }
    }

    /**
     * get the media store uri of the file, or a file provider uri if it has no media id
     */
    fun getFileUri(context: Context?): Uri? {
        // A positive media id gives a MediaStore uri chosen by isImage; otherwise the
        // file-provider uri of mData is used, which is null when context is null.
        if (mMediaId > 0) {
            val contentUri = MediaStoreUriHelper.getMediaUri(context, mData, mMediaId.toString(), isImage())
            return contentUri
        }
        return context?.let { GalleryFileProvider.getUriFromFile(it, File(mData)) }
    }

    /**
     * check and fill data in ImageFile
     */
    fun checkAndFillFields() {
        // Path-derived fields are filled first, then the modify time, then the size. The modify
        // time is calibrated when positive; otherwise it comes from the file's lastModified or
        // from mDateTaken, each divided by 1000. For example, a missing file with mDateTaken 5000
        // gets mDateModify 5.
        checkAndFillFieldsRelatedToData()

        if (mDateModify > 0) {
            ModifyTimeCalibrater.calibrateModifyTime(this, 1)
        } else {
            if (mData.isNotEmpty()) {
                val file = File(mData)
                if (file.exists()) {
                    mDateModify = file.lastModified() / 1000
                }
            }
            if (mDateModify <= 0) {
                mDateModify = mDateTaken / 1000 // 如果文件不存在, 设置lastModify为拍摄时间
            }
        }

        // The size is read from disk only when it is not positive and the file exists; a missing
        // file leaves 0.
        if (mLocalSize <= 0 && mData.isNotEmpty()) {
            val file = File(mData)
            if (file.exists()) {
                mLocalSize = file.length()
            }
        }
    }

    /**
     * check and fill data in ImageFile related to Data,
     * such as DisplayName,Title,BucketDisplayName,RelativePath.
     */
    fun checkAndFillFieldsRelatedToData() {
        // Relative Path
        fillRelativePath()

        // DisplayName
        val oldDisplayName = mDisplayName
        // The display name is taken from mOriginalData, not mData, and replaces the current one
        // only when it is non-empty and different.
        val newDisplayName = FilePathUtils.getDisplayName(mOriginalData)
        // The title below is rederived when it is empty, or when the name just changed and the old
        // name started with the title. For example, old name "IMG_1.jpg" with title "IMG_1"
        // renamed to "IMG_2.jpg" rederives the title; a custom title that is not a prefix of the
        // old name is kept.
        var isDisplayNameChanged = false
        if (!TextUtils.isEmpty(newDisplayName) && !TextUtils.equals(newDisplayName, mDisplayName)) {
            mDisplayName = newDisplayName
            isDisplayNameChanged = true
        }

        // Title
        if (mOriginalData.isNotEmpty() && (mTitle.isEmpty()
                    || (isDisplayNameChanged && oldDisplayName.startsWith(mTitle)))
        ) {
            // OP camera videos without an exif tag take the title and tag flags from the file name
            if (mMediaType == 3 && mTitle.isEmpty() && mOriginalData.isNotEmpty() && LogMessageBuilder.fileExists(
                    mOriginalData
                ) && AppBrandConstants.Property.PROPERTY_IS_OP_BRAND && FileTypeUtils.isOpCameraDefaultFile(
                    mOriginalData
                )
            ) {
                // The exif tag is read from mData while the title comes from mOriginalData. A
                // video that has a tag keeps an empty title. A parse result of -1 means no prefix
                // matched, so mTagFlags is kept.
                val readExifTagFromFile = VideoTypeUtils.readExifTagFromFile(mData)
                if (readExifTagFromFile == null || readExifTagFromFile.isEmpty()) {
                    val newTitle = FilePathUtils.getTitle(mOriginalData)
                    if (!TextUtils.equals(newTitle, mTitle)) {
                        mTitle = newTitle
                        val parseTagFlags = ExifTagParser.parseTagFlags(mTitle, TAGFLAGS_PREFIXES)
                        if (parseTagFlags != -1) {
                            mTagFlags = parseTagFlags
                        }
                    }
                }
            } else {
                // Reached for non-video files, non-OP brands, missing originals, or when the title
                // only needs refreshing after a rename.
                mTitle = FilePathUtils.getTitle(mOriginalData)
            }
        }

        if (mOriginalData.isNotEmpty()) {
            // Keeps the previous bucket id when none can be derived from the path.
            mBucketId = FilePathUtils.getBucketId(mOriginalData)?.toLong() ?: mBucketId
        }

        // Runs after the bucket id so both bucket fields come from the same mOriginalData.
        checkAndFillBucketDisPlayName()

        // Depends on fillRelativePath having run at the top; a cshot directory gets a cshot id
        // equal to the path's bucket id, and otherwise the current mCshotId is kept.
        if (mOriginalData.isNotEmpty() && DatabaseUtils.isMatchCShotDir(mRelativePath)) {
            mCshotId = FilePathUtils.getBucketId(mOriginalData)?.toLong() ?: mCshotId
        }
    }

    private fun checkAndFillBucketDisPlayName() {
        // A blank path leaves mBucketDisplayName unchanged.
        if (mOriginalData.isBlank()) {
            GLog.e(TAG, "checkAndFillBucketDisPlayName, mOriginalData is blank, do nothing")
            return
        }

        // An empty bucket name is not written; the old value is kept and the masked path is
        // logged.
        FilePathUtils.getBucketName(mOriginalData)
            .takeIf { it.isNotEmpty() }
            ?.let { mBucketDisplayName = it } ?: run {
            GLog.w(
                TAG, StringBuilderAppender.appendMaskedPath(
                    PathMask, mOriginalData,
                    LogMessageBuilder.newLogBuilder("checkAndFillBucketDisPlayName, Bucket Name is empty, mOriginalData: ")
                )
            )
        }
    }

    /**
     * compare original data, gid and md5
     */
    fun sameOriginalData(imageFile: ImageFile?): Boolean {
        // A null argument compares against null and is always false; two empty paths compare
        // equal.
        return mOriginalData == imageFile?.mOriginalData
    }

    fun sameGlobalId(globalId: String?): Boolean {
        // An empty own global id never matches, even against "".
        return mGlobalId.isNotEmpty() && mGlobalId == globalId
    }

    fun sameMd5(md5: String?): Boolean {
        // Can hash the file and store mMd5 as a side effect; it is false when no md5 exists and
        // mData is missing.
        return checkAndFillMd5() && mMd5 == md5
    }

    fun fillRelativePath() {
        // Derived from mOriginalData; an empty path or an empty result keeps the current relative
        // path.
        if (mOriginalData.isEmpty()) {
            return
        }
        val newPath = FilePathUtils.getRelativePath(mOriginalData)
        if (newPath.isNullOrEmpty()) {
            return
        }
        mRelativePath = newPath
    }

    /**
     * Copies the metadata into the fields and caches it. mIsSupportCompressed is the inverse of
     * mIsOnlyOriginal: 1 gives 0, and any other value gives 1. mData is set to mOriginalData, so a
     * recycled path is not restored here. Size and dimensions stay local and are read from the
     * cached metadata through the cloud* getters.
     */
    fun fillFieldsFromMetadata(metaData: ImageFileMetaData?) {
        if (metaData == null) {
            return
        }
        mImageFileMetaData = metaData
        mBucketDisplayName = metaData.mBucketDisplayName
        mBucketId = metaData.mBucketId
        mCshotId = metaData.mCshotId
        mOriginalData = metaData.mOriginalData
        mDateAdded = metaData.mDateAdded
        mDateModify = metaData.mDateModify
        mDateRecycled = metaData.mDateRecycled
        mDateTaken = metaData.mDateTaken
        mDisplayName = metaData.mDisplayName
        mDuration = metaData.mDuration
        mFileId = metaData.mFileId
        mGlobalId = metaData.mGlobalId
        mIsFileMd5Changed = metaData.fileMd5ChangedStatus == 1
        mIsSupportCompressed = if (metaData.mIsOnlyOriginal != 1) 1 else 0
        mLatitude = metaData.mLatitude
        mLongitude = metaData.mLongitude
        mMd5 = metaData.mMd5
        mMediaType = metaData.mMediaType
        mMimeType = metaData.mMimeType
        mOrientation = metaData.mOrientation
        mRecycle = metaData.mRecycle
        mTagFlags = metaData.mTagFlags
        mTitle = metaData.mTitle
        mIsFavorite = metaData.mIsFavorite
        mData = mOriginalData
    }

    /**
     * The path, display name and relative path columns are written only for an add. isEncrypt is
     * passed as makeUploadData's reset flag, so true rebuilds the JSON from the fields alone,
     * without the previously cached metadata.
     */
    fun makeUploadValues(isAdd: Boolean, isEncrypt: Boolean = false): ContentValues {
        val values = ContentValues()
        if (isAdd) {
            // add : add to database
            values.put("_data", mData)
        }
        values.put("media_id", mMediaId)
        values.put("_size", mLocalSize)
        values.put("date_added", mDateAdded)
        values.put("date_modified", mDateModify)
        values.put("title", mTitle)
        if (isAdd) {
            // add : add to database
            values.put("_display_name", mDisplayName)
        }
        values.put("orientation", mOrientation)
        values.put("latitude", mLatitude)
        values.put("longitude", mLongitude)
        values.put("bucket_id", mBucketId)
        values.put("bucket_display_name", mBucketDisplayName)
        values.put("duration", mDuration)
        values.put("media_type", mMediaType)
        values.put("width", mLocalWidth)
        values.put("height", mLocalHeight)
        if (isAdd) {
            values.put("relative_path", mRelativePath)
        }
        values.put("cshot_id", mCshotId)
        values.put("tagflags", mTagFlags)
        values.put("operation_time", mOperationTime)
        makeUploadData(isEncrypt)
        values.put("_upload_data", mUploadData)
        values.put("_operation", mOperation)

        values.put("local_file_status", mLocalFileStatus)
        // The getter already falls back to mDateTaken, so a zero usage time is written as
        // mDateTaken either way.
        values.put("_latest_file_usage_time", mLatestFileUsageTime.takeIf { it != 0L } ?: mDateTaken)
        values.put("_is_support_compressed", mIsSupportCompressed)

        values.put("_original_data", mOriginalData)
        values.put("is_trashed", mRecycle)
        // date_recycled is written only for recycled rows, so restoring a row leaves the stored
        // recycle date untouched.
        if (mRecycle == 1) {
            values.put("date_recycled", mDateRecycled)
        }
        values.put("invalid", invalidState)

        // 在上传时可以确认和云端一致的字段，将本地值根据Metadata修改为云端的值，修复数据库
        values.put("_md5", cloudMd5)
        values.put("cloud_size", cloudSize)
        values.put("cloud_height", cloudHeight)
        values.put("cloud_width", cloudWidth)
        values.put("is_favorite", mIsFavorite)

        // Empty ids are written as NULL rather than empty strings.
        values.put("_global_id", mGlobalId.ifEmpty { null })
        values.put("_file_id", mFileId.takeIf { it.isNotEmpty() })
        values.put("_sys_version", mSysVersion)

        values.put("_file_check_payload", mFileCheckPayload)
        values.put("_file_download_status", mFileDownloadStatus)
        values.put("_file_upload_status", mFileUploadStatus)
        values.put("_file_sync_count", mFileSyncCount)
        values.put("_file_sync_time", mFileSyncTime)
        return values
    }

    /**
     * Validity of the cshot id is decided by DatabaseUtils; the default 0 is passed through as is.
     */
    fun isCshot(): Boolean {
        return DatabaseUtils.isCShotIdValid(mCshotId)
    }

    fun isOperationDelete(): Boolean {
        // Operation 21 counts both as a delete and as coming from download, because
        // isOperationFromDownload accepts 20 and above.
        return mOperation == 2 || mOperation == 21
    }

    fun isOperationFromDownload(): Boolean {
        return mOperation >= 20
    }

    fun isLocalFileBeenDownloaded(): Boolean {
        // checkAndFillFieldsRelatedToDownload sets 4 or 8 when the local file matches, so both
        // pass this check.
        return mLocalFileStatus >= 4
    }

    fun isMarkedForDeletion(): Boolean {
        return invalidState == 1
    }

    /*
     * Switch the paths to the other storage volume.
     */
    @Suppress("ReturnCount")
    fun switchPath(b: Boolean) {
        // b is passed straight to FilePathVolumeAdapter. mData is then rebuilt from the switched
        // original path, using mDateRecycled when recycled, so any earlier mData is discarded;
        // mRelativePath is not refreshed here.
        mOriginalData = FilePathVolumeAdapter.switchVolume(mOriginalData, b)
        mData = if (isRecycle()) {
            RecyclePathAdapter.generateRecycleData(mOriginalData, mDateRecycled)
        } else {
            mOriginalData
        }
    }

    @Suppress("ReturnCount")
    fun switchToPublicDir() {
        if (TextUtils.isEmpty(mData)) {
            return
        }

        if (File(mData).exists()) {
            return
        }

        val originalData = mData
        mData = FilePathUtils.switchToPublicDir(originalData, isImage())

        if (!TextUtils.isEmpty(mData) && originalData != mData) {
            fillRelativePath()
        }
    }

    fun getImageFileMetaData(): ImageFileMetaData? {
        // The parsed result is returned without being cached, so callers that change it must pass
        // it through fillFieldsFromMetadata or makeUploadData to keep the changes.
        return mImageFileMetaData ?: ImageFileMetaData.fromJson(mUploadData)
    }

    fun setRecycle(isRecycle: Boolean) {
        // Stores 1 or 0; other stored values read as not recycled in isRecycle.
        mRecycle = if (isRecycle) {
            1
        } else {
            0
        }
    }

    fun isRecycle(): Boolean = mRecycle == 1

    val isRecycleDelete: Boolean
        get() = isRecycle() && invalidState == 1

    /**
     * Local columns are written for full inserts or while the file is not yet downloaded (status
     * below 4); checkAndFillFieldsRelatedToData runs first and may rewrite names and buckets.
     * Cloud and sync columns are always written, and the upload JSON is rebuilt last from the
     * final field values.
     */
    fun makeDbValues(isFullFields: Boolean): ContentValues {
        val contentValues = ContentValues()
        // fields related to local
        if (isFullFields || mLocalFileStatus < 4) {
            checkAndFillFieldsRelatedToData()
            contentValues.put("_data", mData)
            contentValues.put("title", mTitle)
            contentValues.put("bucket_display_name", mBucketDisplayName)
            contentValues.put("bucket_id", mBucketId)
            contentValues.put("relative_path", mRelativePath)
            contentValues.put("_display_name", mDisplayName)

            contentValues.put("cshot_id", mCshotId)
            // Keeps an existing media_id column when this object has none.
            if (mMediaId > 0) {
                contentValues.put("media_id", mMediaId)
            }
            val recycleValue = mRecycle
            contentValues.put("is_trashed", recycleValue)
            if (isRecycle()) {
                contentValues.put("date_recycled", mDateRecycled)
            }
            contentValues.put("_size", mLocalSize)
            contentValues.put("width", mLocalWidth)
            contentValues.put("height", mLocalHeight)
            contentValues.put("date_added", mDateAdded)
            contentValues.put("date_modified", mDateModify)
            contentValues.put("datetaken", mDateTaken)
            contentValues.put("media_type", mMediaType)
            contentValues.put("mime_type", mMimeType)
            contentValues.put("latitude", mLatitude)
            contentValues.put("longitude", mLongitude)
            contentValues.put("duration", mDuration)
            contentValues.put("tagflags", mTagFlags)
        }

        // fields related to metadata/cloud
        contentValues.put("_original_data", mOriginalData)
        contentValues.put("_md5", mMd5)
        // -1 means unknown, so the column is skipped.
        if (mIsFavorite != -1) {
            contentValues.put("is_favorite", mIsFavorite)
        }
        contentValues.put("orientation", mOrientation)

        contentValues.put("_file_upload_status", mFileUploadStatus)
        contentValues.put("_file_download_status", mFileDownloadStatus)
        contentValues.put("_file_sync_count", mFileSyncCount)
        contentValues.put("_file_sync_time", mFileSyncTime)
        contentValues.put("_sync_percent", mSyncPercent)
        contentValues.put("local_file_status", mLocalFileStatus)
        // Reads through the getter, so a zero usage time is stored as mDateTaken.
        contentValues.put("_latest_file_usage_time", mLatestFileUsageTime)
        contentValues.put("_is_support_compressed", mIsSupportCompressed)
        contentValues.put("_auto_download_origin", mIsAutoDownload)
        contentValues.put("_file_md5_changed", if (mIsFileMd5Changed) 1 else 0)
        contentValues.put("invalid", invalidState)

        // fields related to cloud sync
        contentValues.put("_global_id", mGlobalId)
        contentValues.put("_file_id", mFileId)
        contentValues.put("cloud_size", cloudSize)
        contentValues.put("cloud_width", cloudWidth)
        contentValues.put("cloud_height", cloudHeight)
        contentValues.put("_file_check_payload", mFileCheckPayload)
        contentValues.put("_operation", mOperation)
        contentValues.put("operation_time", mOperationTime)
        contentValues.put("_sys_version", mSysVersion)
        contentValues.put("_cloud_data_status", mCloudDataStatus)

        // upload-data
        makeUploadData()
        // makeUploadData runs without reset, so values already in the cached metadata that are not
        // copied from fields here survive.
        contentValues.put("_upload_data", mUploadData)

        return contentValues
    }

    /**
     * 用于表示本地文件是否在可以正常上传状态
     */
    fun canUpload() = invalidState == 0

    /**
     * An insert needs every local column.
     */
    fun makeDownloadAddValuesForInsert(): ContentValues = makeDbValues(true)

    /**
     * Get the file path which can be downloaded.
     * Notice: only can be used in download file!
     */
    fun getDownloadFilePath(): String {
        // A downloaded file already has a path in mData. A recycled file on versions before
        // Android R uses the older recycle path built from the original path and the recycle date.
        // Anything else downloads to the original path.
        return if (isLocalFileBeenDownloaded()) {
            mData
        } else if (isRecycle() && !ApiLevelUtil.isAtLeastAndroidR()) {
            RecyclePathAdapter.generateRecycleDataQ(mOriginalData, mDateRecycled)
        } else {
            mOriginalData
        }
    }

    /**
     * Update mode writes local columns only while mLocalFileStatus is below 4, so a downloaded row
     * keeps its local columns.
     */
    fun makeDownloadAddValuesForUpdate(): ContentValues = makeDbValues(false)

    fun makeDownloadDeleteValues(): ContentValues {
        // Only the operation code is written, so the row's other columns stay as they are.
        val values = ContentValues()
        values.put("_operation", mOperation)
        return values
    }

    fun makeUpdateGalleryRecycleValues(): ContentValues {
        val values = ContentValues()
        values.put("date_recycled", mDateRecycled)
        return values
    }

    /*
     * Make upload data from metadata.
     * @param reset whether to drop the current upload data first
     */
    fun makeUploadData(reset: Boolean = false): String {
        // The fields are merged into the cached or parsed metadata, or into a new
        // ImageFileMetaData when neither exists, so metadata values not assigned here keep their
        // earlier contents. Height, width, size and md5 go through the cloud* getters, which read
        // that same metadata, so existing cloud values win. A file with no metadata and a local
        // width of 1080 gets mWidth 1080.
        if (reset) {
            mUploadData = ""
            mImageFileMetaData = null
        }
        val imageFileMetaData = getImageFileMetaData() ?: ImageFileMetaData()
        imageFileMetaData.mBucketDisplayName = mBucketDisplayName
        imageFileMetaData.mBucketId = mBucketId
        imageFileMetaData.mCshotId = mCshotId
        // The recycle path is stored only for recycled rows and is cleared to "" when the row is
        // restored.
        imageFileMetaData.mRecycledDataP = if (isRecycle()) {
            RecyclePathAdapter.generateRecycleDataP(mOriginalData, mDateRecycled)
        } else {
            ""
        }
        imageFileMetaData.mOriginalData = mOriginalData
        imageFileMetaData.mDateAdded = mDateAdded

        imageFileMetaData.mDateModify = mDateModify
        imageFileMetaData.mDateRecycled = mDateRecycled
        imageFileMetaData.mDateTaken = mDateTaken
        imageFileMetaData.mDisplayName = mDisplayName
        imageFileMetaData.mDuration = mDuration
        imageFileMetaData.mFileId = mFileId
        imageFileMetaData.mGlobalId = mGlobalId
        imageFileMetaData.mHeight = cloudHeight
        imageFileMetaData.fileMd5ChangedStatus = if (mIsFileMd5Changed) 1 else 0
        // Inverse of fillFieldsFromMetadata: mIsSupportCompressed 0 gives mIsOnlyOriginal 1, and
        // any other value gives 0.
        imageFileMetaData.mIsOnlyOriginal = if (mIsSupportCompressed == 0) 1 else 0
        imageFileMetaData.mLatitude = mLatitude
        imageFileMetaData.mLongitude = mLongitude
        imageFileMetaData.mMd5 = cloudMd5.ifEmpty { mMd5 }
        imageFileMetaData.mMediaType = mMediaType
        imageFileMetaData.mMimeType = mMimeType
        imageFileMetaData.mOrientation = mOrientation
        imageFileMetaData.mRecycle = mRecycle
        imageFileMetaData.mSize = cloudSize
        imageFileMetaData.mTagFlags = mTagFlags
        imageFileMetaData.mTitle = mTitle
        imageFileMetaData.mWidth = cloudWidth
        imageFileMetaData.mIsFavorite = mIsFavorite

        // The new JSON and the metadata object are stored together, so later cloud* reads see the
        // values written here.
        mUploadData = JsonUtil.toJson(imageFileMetaData)
        mImageFileMetaData = imageFileMetaData

        return mUploadData
    }

    /**
     * compute the file md5 when it is missing or a refresh is requested
     * @return whether an md5 is present afterwards
     */
    fun checkAndFillMd5(isATaskChange: Boolean = false): Boolean {
        // An existing md5 is reused unless isATaskChange forces a rehash. A missing file returns
        // false and keeps any old md5. A failed hash is logged and keeps the old value.
        val newMd5CheckLogStartTime = System.currentTimeMillis()
        if (this.mMd5.isNotEmpty() && !isATaskChange) {
            return true
        }
        val file = File(mData)
        if (!file.exists()) {
            return false
        }
        try {
            mMd5 = FileAccessManager.getInstance().getMd5(file, isImage()) ?: ""
        } catch (e: Throwable) {
            GLog.e(TAG, ErrorMessageFormatter.concatThrowable("[checkAndFillFieldsRelatedToMd5] e=", e))
        }
        val hasMd5 = mMd5.isNotEmpty()
        VisionUtils.logWithTime(
            newMd5CheckLogStartTime,
            LogMessageBuilder.newLogBuilder("checkAndFillFieldsRelatedToMd5, cost = "),
            TAG,
            null,
            4,
            null
        )
        return hasMd5
    }

    fun originalExist(checkSize: Boolean): Boolean {
        // With checkSize the file length must equal cloudSize, which prefers the metadata size
        // over mLocalSize.
        return mOriginalData.isNotEmpty() && File(mOriginalData).let { file ->
            file.exists() && (!checkSize || file.length() == cloudSize)
        }
    }

    // 获取可用下载的文件
    fun checkAndFillFieldsRelatedToDownload(localImageFile: ImageFile): Boolean {
        // There are three outcomes. A local file that matches the metadata sets status 8 or 4 and
        // download status 2. A video with a matching cache walks the cache specs. Otherwise both
        // statuses are reset. The result reports only a change in mLocalFileStatus; a change in
        // download status alone returns false.
        val beforeStatus = mLocalFileStatus
        if (this.isFileMatchMetadata(localImageFile)) {
            mFileDownloadStatus = 2
            mLocalFileStatus = if (this.isLocalFileOriginal(localImageFile)) {
                8
            } else {
                4
            }
        } else if (isVideo() && this.isCacheFileMatchMetadata()) {
            // The specs are walked in reverse declaration order and the loop stops at the first
            // null thumb path. Each existing file overwrites the status, size and dimensions, so
            // the last existing one reached wins; this branch leaves mFileDownloadStatus as it
            // was.
            for (thumbType in DownloadSpec.values().reversed()) {
                if (!thumbType.isCache()) {
                    continue
                }
                val thumbPathResult = CloudCacheHelper.getThumbPath(mGlobalId, thumbType)

                if (thumbPathResult == null) {
                    break
                }
                val thumbFile = File(thumbPathResult)
                if (!thumbFile.exists()) {
                    continue
                }
                mLocalFileStatus = thumbType.localFileStatus
                mLocalSize = thumbFile.length()
                val thumbResult = ThumbScaleUtil.getThumbResult(cloudWidth, cloudHeight, thumbType)
                mLocalWidth = thumbResult.width
                mLocalHeight = thumbResult.height
            }
        } else {
            mFileDownloadStatus = 0
            mLocalFileStatus = 1
        }
        return mLocalFileStatus != beforeStatus
    }

    fun refreshFieldsRelatedToData() {
        // Same as checkAndFillFieldsRelatedToData; the modify time and size are not touched.
        checkAndFillFieldsRelatedToData()
    }

    fun refreshSupportCompressed() {
        // Stores 1 or 0 from SlimmingStrategy's decision on this object's current fields.
        mIsSupportCompressed = if (SlimmingStrategy.isFileContentSupportCompressed(this)) 1 else 0
    }

    /**
     * The modify time and size in the metadata are forced to 1 and the JSON is rewritten; without
     * parseable metadata nothing changes except that the cache is set to null.
     */
    fun makeDebugUploadData() {
        val metadata = getImageFileMetaData()
        metadata?.let {
            it.mDateModify = 1
            it.mSize = 1
            mUploadData = JsonUtil.toJson(it)
        }
        mImageFileMetaData = metadata
    }

    fun isSafeBoxFile(info: ISafeBoxImageInfo): Boolean {
        // Checks are short-circuited in order, so sameMd5, which may hash the file, runs only when
        // the match flag and the global id both fail.
        return info.isMatched || sameGlobalId(info.gid) || sameMd5(info.md5)
    }

    fun isOperationSafeBox(): Boolean {
        return this.mOperation == 6
    }

    fun isSupportExif(): Boolean {
        // Only JPEG MIME types count; other types return false.
        return MimeTypeUtils.isJpeg(this.mMimeType)
    }

    companion object {
        private const val TAG = "ImageFile"

        /**
         * The cursor constructor's local branch reads each of these columns, so a column it starts
         * reading must also be added here.
         */
        @JvmField
        val PROJECTIONS_LOCAL_SYNC_DATA = arrayOf(
            "_id",
            "media_id", "_data", "_size",
            "date_added", "date_modified", "datetaken",
            "mime_type", "title", "_display_name",
            "orientation", "latitude", "longitude",
            "bucket_id", "bucket_display_name",
            "duration", "media_type",
            "width", "height", "relative_path",
            "cshot_id", "tagflags", "operation_time",

            "_global_id", "_file_id", "_md5",
            "_upload_data", "_file_download_status",
            "_file_upload_status", "_file_sync_count",
            "_file_sync_time", "_operation",
            "_sync_percent", "local_file_status",
            "_latest_file_usage_time", "_is_support_compressed",
            "_file_md5_changed", "_auto_download_origin",
            "_sys_version", "_cloud_data_status",
            "_file_check_payload", "_original_data",
            "date_recycled", "is_trashed",
            "invalid", "is_favorite",
            "sync_status", "bit_format",
        )

        /**
         * The cloud branch of the cursor constructor reads these columns except is_favorite, which
         * it takes from the upload JSON instead.
         */
        @JvmField
        val PROJECTIONS_CLOUD_SYNC_DATA = arrayOf(
            "_upload_data", "_global_id",
            "_file_id", "_sys_version",
            "_file_check_payload", "_cloud_data_status",
            "_operation", "operation_time",
            "_id", "_file_download_status", "_file_upload_status",
            "local_file_status",
            "_file_sync_count", "_file_sync_time",
            "is_favorite",
        )
        /**
         * Resolved on first use, which is the first title parse of an OP camera video, and
         * requires ContextGetter.context to be set by then.
         */
        private val TAGFLAGS_PREFIXES by lazy {
            ContextGetter.context.resources.getStringArray(R.array.base_tagflags_prefixes)
        }

        /*
         * Create object from json.
         * @param uploadData
         */
        @JvmStatic
        fun fromJson(uploadData: String?): ImageFile? {
            // Null or empty input gives null. Any other string returns an object even when the
            // JSON is invalid, because the constructor catches parse failures and leaves defaults.
            return if (TextUtils.isEmpty(uploadData)) {
                null
            } else ImageFile(uploadData)
        }
    }
}
