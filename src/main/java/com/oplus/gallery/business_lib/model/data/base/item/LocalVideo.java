/*
 * Turns one cursor row into a video item and keeps it current. loadContent fills every field from
 * the row, derives the whole-second duration, sets the DRM flag from the file path, marks the item
 * loaded and stores a cache key on the shared Path. updateContent repeats this for a later row and
 * reports through UpdateHelper whether a tracked field changed. getContentUri and
 * getSupportedOperations then read that state: the first picks a file-provider uri for recycled
 * rows without a media id and a MediaStore video uri otherwise, and the second drops two operation
 * bits for DRM files.
 */
package com.oplus.gallery.business_lib.model.data.base.item;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.base.utils.UpdateHelper;
import com.oplus.gallery.foundation.database.util.MediaStoreUtils;
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.standard_lib.file.File;

/**
 * A video row from the local media table, read with the same projection as LocalImage plus the
 * duration, resolution and codec columns.
 */
public class LocalVideo extends LocalMediaItem {
    public static final Path ITEM_PATH = SourceConstants.Local.PATH_ITEM_VIDEO;
    /**
     * Divisor that turns the duration column into whole seconds in loadContent and updateContent.
     */
    private static final int MS_PER_SECOND = 1000;

    /**
     * Takes a fresh data version from MediaObject.nextVersionNumber. isRecycled decides two
     * things: whether loadContent and updateContent read the row's recycle date or its year, month
     * and day, and whether the file-provider branch of getContentUri can apply.
     */
    public LocalVideo(Path path, Context application, boolean isRecycled) {
        super(MediaObject.nextVersionNumber());
        mApplication = application;
        mIsRecycledItem = isRecycled;
        setPath(path);
    }

    /**
     * The key is the file path with the size appended as text, so a file at "/storage/DCIM/a.mp4"
     * of 2048 bytes gives "/storage/DCIM/a.mp42048", and a file rewritten under the same path with
     * a new size gets a new key. The key is stored on the interned Path, so every holder of that
     * path sees it.
     */
    public final void updateCacheKey() {
        mPath.setCacheKey(mFilePath + mFileSize);
    }

    /**
     * The video can be played from this device: its file is here, not only in the cloud.
     */
    public boolean isVideoReady() {
        return isLocalFileExist();
    }

    @Override
    public int getMediaType() {
        return MEDIA_TYPE_VIDEO;
    }

    @Override
    public Uri getContentUri() {
        // An item whose load status is invalid has no uri, and neither branch below is tried.
        if (getLoadStatus() == LOAD_STATUS_INVALID) {
            return null;
        }
        // A recycled row with no positive media id is served from its file through the app's file
        // provider, but only while that path is an existing regular file. A missing file or a
        // directory gives null.
        if (mIsRecycledItem && (mMediaId <= 0)) {
            final File file = new File(mFilePath);
            return (file.exists() && file.isFile()) ? GalleryFileProvider.fromFile(mApplication, file) : null;
        }
        // All other items get a MediaStore video uri built from the path and the media id as text,
        // recycled ones with a media id included.
        return MediaStoreUriHelper.getVideoUri(mFilePath, String.valueOf(mMediaId));
    }

    @Override
    public long getSupportedOperations() {
        // Delete, share, edit (the photo page's video editor), favorites, more, slideshow and move, as
        // LocalImage gives a photo; a DRM video, like a DRM photo, is neither shared nor edited.
        long operations = 0x1L | 0x4L | 0x200L | 0x2000L | 0x10000L | 0x20000L | 0x200000L;
        // Clearing the two bits leaves the other five, so 0x232205 becomes 0x232001.
        if (isDrm()) {
            operations &= ~(0x4L | 0x200L);
        }
        return operations;
    }

    @Override
    public void loadContent(Cursor cursor) {
        // Fields are read by fixed column indexes, so the query's projection must match these
        // INDEX_ constants column for column.
        mId = cursor.getInt(INDEX_ID);
        mMediaId = cursor.getInt(INDEX_MEDIA_ID);
        mFilePath = cursor.getString(INDEX_DATA);
        mFileSize = cursor.getLong(INDEX_SIZE);
        mDateAddedInSec = cursor.getLong(INDEX_DATE_ADDED);
        mDateModifiedInSec = cursor.getLong(INDEX_DATE_MODIFIED);
        mDateTakenInMs = cursor.getLong(INDEX_DATE_TAKEN);
        mMimeType = cursor.getString(INDEX_MIME_TYPE);
        mCaption = cursor.getString(INDEX_TITLE);
        mRotation = cursor.getInt(INDEX_ORIENTATION);
        mBucketId = cursor.getInt(INDEX_BUCKET_ID);
        mBucketName = cursor.getString(INDEX_BUCKET_DISPLAY_NAME);
        mDuration = cursor.getInt(INDEX_DURATION);
        // Integer division truncates: 65900 ms gives 65 seconds, and anything under 1000 ms gives
        // 0.
        mDurationInSec = mDuration / MS_PER_SECOND;
        mResolution = cursor.getString(INDEX_RESOLUTION);
        mMediaType = cursor.getInt(INDEX_MEDIA_TYPE);
        mWidth = cursor.getInt(INDEX_WIDTH);
        mHeight = cursor.getInt(INDEX_HEIGHT);
        mCShotID = cursor.getLong(INDEX_CSHOT_ID);
        mTagFlags = cursor.getInt(INDEX_TAGFLAGS);
        mSyncStatus = cursor.getInt(INDEX_SYNC_STATUS);
        mFavoriteState = cursor.getInt(INDEX_IS_FAVORITE);
        mLatitude = cursor.getDouble(INDEX_LATITUDE);
        mLongitude = cursor.getDouble(INDEX_LONGITUDE);
        mScanError = cursor.getInt(INDEX_SCAN_ERROR);
        mCropRectSet = cursor.getString(INDEX_CROP_RECT);
        mCropRectVersion = cursor.getInt(INDEX_CROP_RECT_VERSION);
        mExtTagFlags = cursor.getLong(INDEX_EXT_TAG_FLAGS);
        mScanState = cursor.getInt(INDEX_SCAN_STATE);
        mCodecType = cursor.getString(INDEX_CODEC_TYPE);
        mCloudGlobalId = cursor.getString(INDEX_GLOBAL_ID);
        mCloudFileId = cursor.getString(INDEX_FILE_ID);
        mFileMD5 = cursor.getString(INDEX_FILE_MD5);
        mCloudSize = cursor.getLong(INDEX_CLOUD_SIZE);
        mCloudWidth = cursor.getInt(INDEX_CLOUD_WIDTH);
        mCloudHeight = cursor.getInt(INDEX_CLOUD_HEIGHT);
        mIsSupportCompressed = cursor.getInt(INDEX_IS_SUPPORT_COMPRESSED) == 1;
        mLocalFileStatus = cursor.getInt(INDEX_LOCAL_FILE_STATUS);
        // The two branches are exclusive. A recycled item reads only the date it was recycled, and
        // any other item reads only its date parts.
        if (mIsRecycledItem) {
            mDateRecycledInMs = cursor.getLong(INDEX_DATE_RECYCLED);
        } else {
            mYear = cursor.getInt(INDEX_YEAR);
            mMonth = cursor.getInt(INDEX_MONTH);
            mDay = cursor.getInt(INDEX_DAY);
        }
        // Runs after mFilePath is read, since the DRM check works on the path;
        // getSupportedOperations reads the result.
        setDrm(MediaStoreUtils.isDrmType(mApplication, mFilePath));
        // Marks the item as loaded from the local media table, which moves it off the invalid
        // status that makes getContentUri return null.
        setLoadStatus(LOAD_STATUS_FROM_LOCAL_MEDIA);
        // Needs both mFilePath and mFileSize, so it follows their reads.
        updateCacheKey();
        checkMediaType();
    }

    @Override
    public boolean updateContent(Cursor cursor) {
        // Each uh.update call gets the old and new value, and its result is what the field keeps.
        // uh.isUpdated() at the end is what this method returns to say whether the row changed the
        // item.
        UpdateHelper uh = new UpdateHelper();
        mId = uh.update(mId, cursor.getInt(INDEX_ID));
        mMediaId = uh.update(mMediaId, cursor.getInt(INDEX_MEDIA_ID));
        mFilePath = uh.update(mFilePath, cursor.getString(INDEX_DATA));
        mFileSize = uh.update(mFileSize, cursor.getLong(INDEX_SIZE));
        mDateAddedInSec = uh.update(mDateAddedInSec, cursor.getLong(INDEX_DATE_ADDED));
        mDateModifiedInSec = uh.update(mDateModifiedInSec, cursor.getLong(INDEX_DATE_MODIFIED));
        mDateTakenInMs = uh.update(mDateTakenInMs, cursor.getLong(INDEX_DATE_TAKEN));
        mMimeType = uh.update(mMimeType, cursor.getString(INDEX_MIME_TYPE));
        mCaption = uh.update(mCaption, cursor.getString(INDEX_TITLE));
        mRotation = uh.update(mRotation, cursor.getInt(INDEX_ORIENTATION));
        mBucketId = uh.update(mBucketId, cursor.getInt(INDEX_BUCKET_ID));
        mBucketName = uh.update(mBucketName, cursor.getString(INDEX_BUCKET_DISPLAY_NAME));
        mDuration = uh.update(mDuration, cursor.getInt(INDEX_DURATION));
        // Recomputed outside the helper, since it follows mDuration, whose change the helper
        // already counts.
        mDurationInSec = mDuration / MS_PER_SECOND;
        mResolution = uh.update(mResolution, cursor.getString(INDEX_RESOLUTION));
        mWidth = uh.update(mWidth, cursor.getInt(INDEX_WIDTH));
        mHeight = uh.update(mHeight, cursor.getInt(INDEX_HEIGHT));
        mCShotID = uh.update(mCShotID, cursor.getLong(INDEX_CSHOT_ID));
        mTagFlags = uh.update(mTagFlags, cursor.getInt(INDEX_TAGFLAGS));
        mSyncStatus = uh.update(mSyncStatus, cursor.getInt(INDEX_SYNC_STATUS));
        mFavoriteState = uh.update(mFavoriteState, cursor.getInt(INDEX_IS_FAVORITE));
        mLatitude = uh.update(mLatitude, cursor.getDouble(INDEX_LATITUDE));
        mLongitude = uh.update(mLongitude, cursor.getDouble(INDEX_LONGITUDE));
        mScanError = uh.update(mScanError, cursor.getInt(INDEX_SCAN_ERROR));
        mCropRectSet = uh.update(mCropRectSet, cursor.getString(INDEX_CROP_RECT));
        mCropRectVersion = uh.update(mCropRectVersion, cursor.getInt(INDEX_CROP_RECT_VERSION));
        mExtTagFlags = uh.update(mExtTagFlags, cursor.getLong(INDEX_EXT_TAG_FLAGS));
        mScanState = uh.update(mScanState, cursor.getInt(INDEX_SCAN_STATE));
        mCodecType = uh.update(mCodecType, cursor.getString(INDEX_CODEC_TYPE));
        mCloudGlobalId = uh.update(mCloudGlobalId, cursor.getString(INDEX_GLOBAL_ID));
        mCloudFileId = uh.update(mCloudFileId, cursor.getString(INDEX_FILE_ID));
        mFileMD5 = uh.update(mFileMD5, cursor.getString(INDEX_FILE_MD5));
        mCloudSize = uh.update(mCloudSize, cursor.getLong(INDEX_CLOUD_SIZE));
        mCloudWidth = uh.update(mCloudWidth, cursor.getInt(INDEX_CLOUD_WIDTH));
        mCloudHeight = uh.update(mCloudHeight, cursor.getInt(INDEX_CLOUD_HEIGHT));
        mIsSupportCompressed = uh.update(mIsSupportCompressed, cursor.getInt(INDEX_IS_SUPPORT_COMPRESSED) == 1);
        mLocalFileStatus = uh.update(mLocalFileStatus, cursor.getInt(INDEX_LOCAL_FILE_STATUS));
        if (mIsRecycledItem) {
            mDateRecycledInMs = uh.update(mDateRecycledInMs, cursor.getLong(INDEX_DATE_RECYCLED));
        } else {
            mYear = uh.update(mYear, cursor.getInt(INDEX_YEAR));
            mMonth = uh.update(mMonth, cursor.getInt(INDEX_MONTH));
            mDay = uh.update(mDay, cursor.getInt(INDEX_DAY));
        }
        // The DRM flag, cache key and media type check are refreshed on every update, but they
        // play no part in the returned change flag.
        setDrm(MediaStoreUtils.isDrmType(mApplication, mFilePath));
        updateCacheKey();
        checkMediaType();
        return uh.isUpdated();
    }

    @Override
    @NonNull
    public String toString() {
        // The file path goes through PathMask before it is joined in, while the other fields are
        // written as they are.
        return "LocalVideo{mediaId=" + mMediaId
                + ", path='" + mPath + '\''
                + ", duration=" + mDuration
                + ", mimeType='" + mMimeType + '\''
                + ", codecType='" + mCodecType + '\''
                + ", filePath='" + PathMask.INSTANCE.mask(mFilePath) + '\''
                + ", localFileStatus=" + mLocalFileStatus + '}';
    }
}
