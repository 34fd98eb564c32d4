/*
 * Models one local image row: it fills its fields from a cursor, caches derived state, and answers
 * questions about URIs, details, attributes and supported operations. loadContent reads every
 * field by fixed column index and may back-fill missing width and height into two tables;
 * updateContent re-reads the same columns through an UpdateHelper and reports whether anything
 * changed. Both clear the cached operation flags and the lazily built FastCaptureDetector, so
 * later calls to getContentUri, getSpecifiedAttributes and getSupportedOperations see current
 * values. getBitFormat may open the file to work out a YUV format and write it back to the
 * database.
 */
package com.oplus.gallery.business_lib.model.data.base.item;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.oplus.aiunit.vision.UriLogMessage;
import com.oplus.aiunit.vision.PassThroughValuesConverter;
import com.oplus.gallery.business_lib.model.data.base.MediaDetails;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.base.utils.UpdateHelper;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.database.util.MediaStoreUtils;
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;
import com.oplus.gallery.foundation.fastcapture.FastCaptureDetector;
import com.oplus.gallery.foundation.fileaccess.FileAccessManager;
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider;
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.geo.GPS;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;
import com.oplus.gallery.foundation.util.storage.SandBoxUtils;
import com.oplus.gallery.foundation.util.thread.ThreadUtils;
import com.oplus.gallery.standard_lib.codec.RegionDecoder;
import com.oplus.gallery.standard_lib.codec.yuv.common.YuvUtils;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.FileInputStream;
import java.util.Locale;

/**
 * Image variant of LocalMediaItem; the m-prefixed fields used here are not declared in this class
 * and are filled by loadContent and updateContent.
 */
public class LocalImage extends LocalMediaItem {
    public static final int BASIS_CONVERSION = 1000;
    public static final Path ITEM_PATH = SourceConstants.Local.PATH_ITEM_IMAGE;
    /**
     * Equals 100,663,296 bytes; getSupportedOperations sets 0x40000000 only for files at or below
     * this size whose MIME type supports multi-region decode.
     */
    public static final int MULTI_REGION_DECODERS_MAX_FILE_SIZE = 96 * 1024 * 1024;

    /**
     * A value of -1 means the flags are not computed yet; loadContent and a changing updateContent
     * reset it to -1.
     */
    public long supportedOperationsCache = -1;
    /**
     * Null means the next getFastCaptureDetector call rebuilds it from the current fields.
     */
    public FastCaptureDetector fastCaptureDetector;
    /**
     * Set to mFileSize > 0 at the end of every loadContent and updateContent.
     */
    public boolean beautyRead = true;
    /**
     * Recomputed by loadContent only when the cShot ID is valid, and otherwise forced to false.
     */
    public boolean cShotBeingTaken = false;

    /**
     * Takes a fresh version number and stores the context and recycled flag before setPath runs.
     */
    public LocalImage(Path path, Context application, boolean isRecycled) {
        super(MediaObject.nextVersionNumber());
        mApplication = application;
        mIsRecycledItem = isRecycled;
        setPath(path);
    }

    /**
     * The detector copies path, cShot ID, size, dimensions and tag flags when it is built, and
     * detector() runs once. It must therefore be nulled whenever those fields change, which
     * loadContent and updateContent do.
     */
    public final FastCaptureDetector getFastCaptureDetector() {
        if (fastCaptureDetector == null) {
            fastCaptureDetector = new FastCaptureDetector(mFilePath, mCShotID, mFileSize, mWidth, mHeight, mTagFlags);
            fastCaptureDetector.detector();
        }
        return fastCaptureDetector;
    }

    /**
     * The key joins path and size as text, for example "/dcim/a.jpg" and 2048 give
     * "/dcim/a.jpg2048", so a change in file size yields a new key.
     */
    public final void updateCacheKey() {
        mPath.setCacheKey(mFilePath + mFileSize);
    }

    /**
     * Reads the file only for large-page requests on HEIF/HEIC items that still have the default
     * bit format and are in MediaStore; in every other case it returns the stored mBitFormat.
     * synchronized serializes calls on the same instance, so two callers do not both read and
     * write.
     */
    @Override
    public synchronized int getBitFormat(int type) {
        if (isLargePage(type) && MimeTypeUtils.isHeifOrHeic(getMimeType()) && isDefaultBitFormat()
                && DatabaseUtils.isInMediaStore(mMediaId)) {
            // Only logs on the main thread; the blocking file read still goes ahead.
            if (ThreadUtils.isMainThread()) {
                GLog.e("LocalImage", "getBitFormat Cannot be in the main thread");
            }
            OpenFileRequest openFileRequest = new OpenFileRequest.Builder()
                    .setFile(mFilePath)
                    .setImage(true)
                    .setMediaId(mMediaId)
                    .builder();
            // try-with-resources closes the stream after the format is read and the row is
            // updated.
            try (FileInputStream inputStream = (FileInputStream) FileAccessManager.getInstance()
                    .getInputStream(ContextGetter.context, openFileRequest)) {
                if (inputStream != null) {
                    mBitFormat = YuvUtils.getYuvFormat(inputStream);
                    ContentValues values = new ContentValues();
                    values.put("bit_format", mBitFormat);
                    // The update is limited to this media id plus the trashed condition for this
                    // item's recycled flag; count is only logged.
                    int count = new UpdateReq.Builder()
                            .setDaoType(0)
                            .setTableType(0)
                            .setWhere("media_id = ?  AND "
                                    + DatabaseUtils.getTrashedWhere("local_media", mIsRecycledItem))
                            .setWhareArgs(new String[]{String.valueOf(mMediaId)})
                            .setConvert(new ContentValuesConvert(values))
                            .build()
                            .exec();
                    GLog.d("LocalImage", "getBitFormat count = " + count);
                }
            } catch (Exception e) {
                GLog.e("LocalImage", "getBitFormat", e);
            }
        }
        return mBitFormat;
    }

    /**
     * Always 1, whatever value loadContent read into mMediaType.
     */
    @Override
    public int getMediaType() {
        return 1;
    }

    /**
     * Returns null when the load status is -1. A recycled item uses a MediaStore URI if its media
     * id is above 0, otherwise a GalleryFileProvider URI if the path is an existing regular file,
     * otherwise null. A live item uses the fast-capture file URI when the detector reports fast
     * capture, and a MediaStore URI in all other cases.
     */
    @Override
    public Uri getContentUri() {
        if (getLoadStatus() == -1) {
            return null;
        }
        Uri imageUri = null;
        if (mIsRecycledItem) {
            if (mMediaId > 0) {
                imageUri = MediaStoreUriHelper.getImageUri(mFilePath, String.valueOf(mMediaId));
            } else {
                // recycled item without a media id: serve the file through GalleryFileProvider
                final File file = new File(mFilePath);
                if (file.exists() && file.isFile()) {
                    imageUri = GalleryFileProvider.fromFile(mApplication, new File(mFilePath));
                }
            }
        } else {
            FastCaptureDetector fastCaptureDetector = getFastCaptureDetector();
            if (fastCaptureDetector.isFastCapture()) {
                imageUri = fastCaptureDetector.getFastCaptureFileUri(mApplication);
                GLog.d("LocalImage", null, new UriLogMessage(imageUri, 0));
            } else {
                imageUri = MediaStoreUriHelper.getImageUri(mFilePath, String.valueOf(mMediaId));
            }
        }
        return imageUri;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MediaDetails getDetails(Context context) {
        MediaDetails details = super.getDetails(context);
        if (mLocalFileStatus < 4) {
            GLog.d("LocalImage", new StringBuilder("getDetails, mLocalFileStatus is ").append(mLocalFileStatus)
                    .append(" don't get detail from file").toString());
            return details;
        }
        final String mimeType = getMimeType();
        final Uri uri = getContentUri();
        if (isUseExtractExifInfo(mimeType)) {
            MediaDetails.extractExifInfo(
                    details, mFilePath, uri);
        } else if (MimeTypeUtils.isRaw(mimeType)) {
            MediaDetails.extractRawFileExifInfo(details, mFilePath, uri, getRotation());
        } else {
            if (mWidth > 0 && mHeight > 0) {
                // Locale.ENGLISH keeps ASCII digits, so 4000 by 3000 is shown as "4000 × 3000"
                // using MULTIPLICATION_SIGN.
                details.addDetail(10,
                        String.format(Locale.ENGLISH, "%d %s %d", mWidth,
                                MediaDetails.MULTIPLICATION_SIGN, mHeight));
            } else {
                MediaDetails.setWidthAndHeight(details, mFilePath, uri, -1);
            }
        }
        return details;
    }

    @Override
    public Bundle getSpecifiedAttributes(Bundle bundle) {
        Bundle resultBundle = super.getSpecifiedAttributes(bundle);
        if (!resultBundle.getBoolean("key_require_param_valid")) {
            return resultBundle;
        }
        if (getLoadStatus() == -1) {
            return resultBundle;
        }
        if ((bundle.getInt("key_require_specified_attrs", 0) & 1) != 0) {
            FastCaptureDetector fastCaptureDetector = getFastCaptureDetector();
            resultBundle.putBoolean("result_key_is_fast_capture_temporary", fastCaptureDetector.isFastCapture());
            resultBundle.putBoolean("result_key_is_fast_capture_temporary_tmp", fastCaptureDetector.isTemporaryTmp());
            resultBundle.putBoolean("result_key_is_fast_capture_temporary_quick",
                    fastCaptureDetector.isTemporaryQuick());
            resultBundle.putBoolean("result_key_is_fast_capture_super_clear", fastCaptureDetector.isSuperClear());
            resultBundle.putBoolean("result_key_is_fast_capture_super_resolution",
                    fastCaptureDetector.isSuperResolution());
            resultBundle.putBoolean("result_key_is_cshot_being_taken", cShotBeingTaken);
            // Logs the detector only for temporary quick captures, to keep the log short.
            if (fastCaptureDetector.isTemporaryQuick()) {
                GLog.d("LocalImage", "[getSpecifiedAttributes] fastCapture = " + fastCaptureDetector);
            }
        }

        return resultBundle;
    }

    @Override
    public long getSupportedOperations() {
        if (supportedOperationsCache != -1) {
            return supportedOperationsCache;
        }

        long supportedOperations = 783919L;

        if (RegionDecoder.isSupportRegionDecode(mMimeType)) {
            supportedOperations |= 0x40L;
        }

        // a valid location adds the 0x10 flag
        final double[] latlng = new double[]{Double.NaN, Double.NaN};
        getLatLong(latlng);
        if (!GPS.isLatLngInvalid(latlng)) {
            supportedOperations |= 0x10L;
        }

        // DRM items and GIFs lose 0x200; DRM items also lose 4 in the next step.
        if (isDrm() || MimeTypeUtils.isGif(mMimeType)) {
            supportedOperations &= ~0x200L;
        }

        if (isDrm()) {
            supportedOperations &= ~4L;
        }

        // For example, a 50 MiB file whose type supports multi-region decode gets 0x40000000,
        // while a 100 MiB file of the same type does not.
        if (getFileSize() <= MULTI_REGION_DECODERS_MAX_FILE_SIZE && RegionDecoder.isSupportMultiRegionDecode(
                mMimeType)) {
            supportedOperations |= 0x40000000L;
        }

        supportedOperationsCache = supportedOperations;
        return supportedOperations;
    }

    public boolean isBeautyRead() {
        return beautyRead;
    }

    @VisibleForTesting
    public boolean isUseExtractExifInfo(String mimeType) {
        return MimeTypeUtils.isJpeg(mimeType) || MimeTypeUtils.isHeifOrHeic(mimeType);
    }

    @Override
    public void loadContent(Cursor cursor) {
        mId = cursor.getInt(0);
        mMediaId = cursor.getInt(1);
        mFileSize = cursor.getLong(3);
        mDateAddedInSec = cursor.getLong(4);
        mDateModifiedInSec = cursor.getLong(5);
        mDateTakenInMs = cursor.getLong(6);
        mMimeType = cursor.getString(7);
        mCaption = cursor.getString(8);

        mRotation = cursor.getInt(9);
        mBucketId = cursor.getInt(10);
        mBucketName = cursor.getString(11);
        mMediaType = cursor.getInt(14);

        mWidth = cursor.getInt(15);
        mHeight = cursor.getInt(16);
        mCShotID = cursor.getLong(17);
        mTagFlags = cursor.getInt(18);
        mExtTagFlags = cursor.getLong(27);

        mSyncStatus = cursor.getInt(19);

        mFavoriteState = cursor.getInt(21);

        mLatitude = cursor.getDouble(22);
        mLongitude = cursor.getDouble(23);

        mScanError = cursor.getInt(24);
        mScanState = cursor.getInt(28);

        // recycled items carry the recycle time where other items carry year/month/day
        if (mIsRecycledItem) {
            mDateRecycledInMs = cursor.getLong(39);
        } else {
            mYear = cursor.getInt(38);
            mMonth = cursor.getInt(39);
            mDay = cursor.getInt(40);
        }
        // The path must be set before the detector is built at 295 and before the DRM check at
        // 309, since both read mFilePath.
        mFilePath = cursor.getString(2);

        mCropRectSet = cursor.getString(25);
        mCropRectVersion = cursor.getInt(26);
        mBitFormat = cursor.getInt(20);

        // Cleared so the cShot check below builds a detector from the fields just read, not from a
        // previous row.
        fastCaptureDetector = null;
        if (DatabaseUtils.isCShotIdValid(mCShotID)) {
            cShotBeingTaken = getFastCaptureDetector().isCShotBeingTaken(mApplication);
        } else {
            cShotBeingTaken = false;
        }

        mCloudGlobalId = cursor.getString(30);
        mCloudFileId = cursor.getString(31);
        mFileMD5 = cursor.getString(32);
        mCloudSize = cursor.getLong(33);
        mCloudWidth = cursor.getInt(34);
        mCloudHeight = cursor.getInt(35);
        mIsSupportCompressed = cursor.getInt(36) == 1;
        mLocalFileStatus = cursor.getInt(37);

        setDrm(MediaStoreUtils.isDrmType(mApplication, mFilePath));
        // Back-fills dimensions only for synced items of at least 1024 bytes whose width and
        // height are both 0 or less and that exist in MediaStore. inJustDecodeBounds reads only
        // the header, so no pixels are loaded.
        boolean needUpdateWidthAndHeight = isSync() && mFileSize >= 1024 && mWidth <= 0
                && mHeight <= 0 && DatabaseUtils.isInMediaStore(mMediaId);
        if (needUpdateWidthAndHeight) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            ParcelFileDescriptor pfd = null;
            try {
                // In sandbox mode the file is opened through its content URI, because a direct
                // path decode is used only outside the sandbox.
                if (SandBoxUtils.isSandboxMode()) {
                    pfd = FileAccessManager.getInstance().openFile(mApplication, getContentUri());
                    if (pfd != null) {
                        BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
                    }
                } else {
                    BitmapFactory.decodeFile(mFilePath, options);
                }
                // BitmapFactory reports -1 when it cannot decode, so the fields may become -1; the
                // check below then skips both writes.
                mWidth = options.outWidth;
                mHeight = options.outHeight;
                if (mWidth > 0 && mHeight > 0) {
                    ContentValues values = new ContentValues();
                    values.put("width", mWidth);
                    values.put("height", mHeight);
                    // The same width and height are written to two stores, both keyed by this
                    // media id: table 1 matched on _id, and table 0 matched on media_id with
                    // no-notify set.
                    new UpdateReq.Builder()
                            .setDaoType(3)
                            .setTableType(1)
                            .setWhere("_id = ?")
                            .setWhareArgs(new String[]{String.valueOf(mMediaId)})
                            .setConvert(new PassThroughValuesConverter(values, 3))
                            .build()
                            .exec();
                    new UpdateReq.Builder()
                            .setDaoType(0)
                            .setTableType(0)
                            .addUriParameter("no-notify", "1")
                            .setWhere("media_id = ?")
                            .setWhareArgs(new String[]{String.valueOf(mMediaId)})
                            .setConvert(new PassThroughValuesConverter(values, 4))
                            .build()
                            .exec();
                    GLog.v("LocalImage", "updateDB, id: " + mMediaId
                            + ", width: " + mWidth
                            + ", height: " + mHeight);
                }
            } catch (Exception e) {
                GLog.e("LocalImage", "updateDB", e);
            } finally {
                IOUtils.closeQuietly(pfd);
            }
        }
        // The detector is cleared again because one built at 295 captured the width and height
        // from before the back-fill.
        supportedOperationsCache = -1;
        fastCaptureDetector = null;
        // Marks the item loaded; getContentUri and getSpecifiedAttributes return early only while
        // the status is -1.
        setLoadStatus(1);
        beautyRead = mFileSize > 0;
        updateCacheKey();
        checkMediaType();
    }

    @Override
    public boolean updateContent(Cursor cursor) {
        UpdateHelper uh = new UpdateHelper();
        mId = uh.update(mId, cursor.getInt(0));
        mMediaId = uh.update(mMediaId, cursor.getInt(1));
        mFileSize = uh.update(mFileSize, cursor.getLong(3));
        mDateAddedInSec = uh.update(mDateAddedInSec, cursor.getLong(4));
        mDateModifiedInSec = uh.update(mDateModifiedInSec, cursor.getLong(5));
        mDateTakenInMs = uh.update(mDateTakenInMs, cursor.getLong(6));
        mMimeType = uh.update(mMimeType, cursor.getString(7));
        mCaption = uh.update(mCaption, cursor.getString(8));

        mRotation = uh.update(mRotation, cursor.getInt(9));
        mBucketId = uh.update(mBucketId, cursor.getInt(10));
        mBucketName = uh.update(mBucketName, cursor.getString(11));

        mWidth = uh.update(mWidth, cursor.getInt(15));
        mHeight = uh.update(mHeight, cursor.getInt(16));
        mCShotID = uh.update(mCShotID, cursor.getLong(17));
        mTagFlags = uh.update(mTagFlags, cursor.getInt(18));
        mExtTagFlags = uh.update(mExtTagFlags, cursor.getLong(27));

        mSyncStatus = uh.update(mSyncStatus, cursor.getInt(19));

        mFavoriteState = uh.update(mFavoriteState, cursor.getInt(21));

        mLatitude = uh.update(mLatitude, cursor.getDouble(22));
        mLongitude = uh.update(mLongitude, cursor.getDouble(23));

        mScanError = uh.update(mScanError, cursor.getInt(24));
        mScanState = uh.update(mScanState, cursor.getInt(28));

        if (mIsRecycledItem) {
            mDateRecycledInMs = uh.update(mDateRecycledInMs, cursor.getLong(39));
        } else {
            mYear = uh.update(mYear, cursor.getInt(38));
            mMonth = uh.update(mMonth, cursor.getInt(39));
            mDay = uh.update(mDay, cursor.getInt(40));
        }
        mFilePath = uh.update(mFilePath, cursor.getString(2));

        mCropRectSet = uh.update(mCropRectSet, cursor.getString(25));
        mCropRectVersion = uh.update(mCropRectVersion, cursor.getInt(26));
        mBitFormat = uh.update(mBitFormat, cursor.getInt(20));

        // Clears the detector before the cShot recheck so that the recheck sees the refreshed
        // path, size and flags.
        if (uh.isUpdated()) {
            fastCaptureDetector = null;
        }
        // Rechecks only while a burst is marked in progress, so a false value stays false until
        // the next loadContent.
        if (DatabaseUtils.isCShotIdValid(mCShotID) && cShotBeingTaken) {
            cShotBeingTaken = uh.update(cShotBeingTaken, getFastCaptureDetector().isCShotBeingTaken(mApplication));
        }

        mCloudGlobalId = uh.update(mCloudGlobalId, cursor.getString(30));
        mCloudFileId = uh.update(mCloudFileId, cursor.getString(31));
        mFileMD5 = uh.update(mFileMD5, cursor.getString(32));
        mCloudSize = uh.update(mCloudSize, cursor.getLong(33));
        mCloudWidth = uh.update(mCloudWidth, cursor.getInt(34));
        mCloudHeight = uh.update(mCloudHeight, cursor.getInt(35));
        mIsSupportCompressed = uh.update(mIsSupportCompressed,
                cursor.getInt(36) == 1);
        mLocalFileStatus = uh.update(mLocalFileStatus, cursor.getInt(37));

        // The DRM flag is refreshed on every call, but UpdateHelper does not track it, so a DRM
        // change alone does not count as an update.
        setDrm(MediaStoreUtils.isDrmType(mApplication, mFilePath));
        // This also covers the cloud fields and the cShot recheck, which ran after the first
        // isUpdated check.
        boolean updated = uh.isUpdated();
        if (updated) {
            supportedOperationsCache = -1;
            fastCaptureDetector = null;
            // The path is masked before logging.
            if (GProperty.DEBUG_ALBUM) {
                GLog.d("LocalImage", new StringBuilder("local image update, media id = ").append(mMediaId)
                        .append(" mFilePath = ")
                        .append(PathMask.INSTANCE.mask(mFilePath)).toString());
            }
        }
        // These steps run whether or not anything changed, so the cache key always follows the
        // current path and size.
        beautyRead = mFileSize > 0;
        updateCacheKey();
        checkMediaType();
        return updated;
    }

    @Override
    public int getBitFormat() {
        return mBitFormat;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder result = new StringBuilder("LocalImage{mediaId=")
                .append(mMediaId)
                .append(", hashCode=").append(System.identityHashCode(this))
                .append(", pathHashCode=").append(System.identityHashCode(mPath))
                .append(", path='").append(mPath).append('\'')
                .append(", cShotID=").append(mCShotID)
                .append(", scanError=").append(mScanError)
                .append(", scanState=").append(mScanState)
                .append(", tagFlags=").append(mTagFlags)
                .append(", extTagFlags=").append(mExtTagFlags)
                .append(", fileSize=").append(mFileSize)
                .append(", dateAddedInSec=").append(mDateAddedInSec)
                .append(", dateModifiedInSec=").append(mDateModifiedInSec)
                .append(", dateTakenInMs=").append(mDateTakenInMs)
                .append(", mimeType='").append(mMimeType).append('\'')
                .append(", rotation=").append(mRotation)
                .append(", mediaType=").append(mMediaType)
                .append(", filePath='").append(PathMask.INSTANCE.mask(mFilePath)).append('\'')
                .append(", cropRectSet='").append(mCropRectSet).append('\'')
                .append(", localFileStatus=").append(mLocalFileStatus).append('}');
        return result.toString();
    }
}
