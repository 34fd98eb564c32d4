/*
 * Base class for gallery items whose metadata comes from a database cursor. It defines the column
 * projections and the position constants used to read rows, holds per-item fields such as favorite
 * state, location, date parts, sync and crop data, and passes cursor rows to loaders that
 * subclasses supply. loadOrUpdateItem looks up the cached object for a path and then either loads
 * it in full or updates it; the data version moves forward only when the update reports a change.
 * loadStatus records which source filled the fields, and that choice decides between a full load
 * and an update. getDetails builds the details for display, picking cloud or local size and
 * dimensions from mLocalFileStatus.
 */
package com.oplus.gallery.business_lib.model.data.base.item;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.model.data.base.MediaDetails;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.geo.GPS;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.standard_lib.app.multiapp.MultiAppUtils;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;

import java.util.Date;

public abstract class LocalMediaItem extends MediaItem {
    private static final String TAG = "LocalMediaItem";
    /**
     * loadFromCursorMediaStore reads these twelve columns by the fixed positions 0 to 11, so
     * changing their order changes which field gets which value.
     */
    public static final String[] PROJECTION_MEDIA_STORE = new String[]{
            "_id",
            "title",
            "mime_type",
            "datetaken",
            "date_added",
            "date_modified",
            "_data",
            "orientation",
            "bucket_id",
            "_size",
            "width",
            "height"
    };

    /**
     * Each INDEX_ constant below is a column's position in this array, so adding or moving a
     * column means shifting the constants that follow it.
     */
    public static final String[] PROJECTION = {
            "_id", "media_id",
            "_data", "_size",
            "date_added", "date_modified",
            "datetaken", "mime_type",
            "title", "orientation",
            "bucket_id", "bucket_display_name",
            "duration", "resolution",
            "media_type", "width",
            "height", "cshot_id",
            "tagflags", "sync_status",
            "bit_format", "is_favorite",
            "latitude", "longitude",
            "scan_error", "crop_rect",
            "crop_rect_version", "ext_tag_flags",
            "scan_state", "codec_type",
            "_global_id", "_file_id",
            "_md5", "cloud_size",
            "cloud_width", "cloud_height",
            "_is_support_compressed", "local_file_status",
            "year", "month",
            "day"};

    /**
     * Filled lazily by getProjection with a clone of PROJECTION. It is public and mutable, so a
     * caller that writes into it changes what every later getProjection call returns.
     */
    public static String[] sProjection;

    public static final int INDEX_ID = 0;
    public static final int INDEX_MEDIA_ID = 1;
    public static final int INDEX_DATA = 2;
    public static final int INDEX_SIZE = 3;
    public static final int INDEX_DATE_ADDED = 4;
    public static final int INDEX_DATE_MODIFIED = 5;
    public static final int INDEX_DATE_TAKEN = 6;
    public static final int INDEX_MIME_TYPE = 7;
    public static final int INDEX_TITLE = 8;
    public static final int INDEX_ORIENTATION = 9;
    public static final int INDEX_BUCKET_ID = 10;
    public static final int INDEX_BUCKET_DISPLAY_NAME = 11;
    public static final int INDEX_DURATION = 12;
    public static final int INDEX_RESOLUTION = 13;
    public static final int INDEX_MEDIA_TYPE = 14;
    public static final int INDEX_WIDTH = 15;
    public static final int INDEX_HEIGHT = 16;
    public static final int INDEX_CSHOT_ID = 17;
    public static final int INDEX_TAGFLAGS = 18;
    public static final int INDEX_SYNC_STATUS = 19;
    public static final int INDEX_BIT_FORMAT = 20;
    public static final int INDEX_IS_FAVORITE = 21;
    public static final int INDEX_LATITUDE = 22;
    public static final int INDEX_LONGITUDE = 23;
    public static final int INDEX_SCAN_ERROR = 24;
    public static final int INDEX_CROP_RECT = 25;
    public static final int INDEX_CROP_RECT_VERSION = 26;
    public static final int INDEX_EXT_TAG_FLAGS = 27;
    public static final int INDEX_SCAN_STATE = 28;
    public static final int INDEX_CODEC_TYPE = 29;
    public static final int INDEX_GLOBAL_ID = 30;
    public static final int INDEX_FILE_ID = 31;
    public static final int INDEX_FILE_MD5 = 32;
    public static final int INDEX_CLOUD_SIZE = 33;
    public static final int INDEX_CLOUD_WIDTH = 34;
    public static final int INDEX_CLOUD_HEIGHT = 35;
    public static final int INDEX_IS_SUPPORT_COMPRESSED = 36;
    public static final int INDEX_LOCAL_FILE_STATUS = 37;
    /**
     * Some positions have two names. Position 38 is "year" in PROJECTION but "_id" in
     * getRecycleProjection, and 39 is "month" or "date_recycled" in the same way. Which name
     * applies depends on the projection the cursor was queried with.
     */
    public static final int INDEX_LOCAL_ID = 38;
    public static final int INDEX_YEAR = 38;
    public static final int INDEX_MONTH = 39;
    public static final int INDEX_DATE_RECYCLED = 39;
    public static final int INDEX_DAY = 40;
    public static final long DEFAULT_CSHOT_ID = -1;
    /**
     * loadStatus stays invalid until something loads the item. loadFromCursorMediaStore sets
     * FROM_MEDIA_STORE (0), and loadOrUpdateItem takes the update path only for FROM_LOCAL_MEDIA
     * (1).
     */
    public static final int LOAD_STATUS_INVALID = -1;
    public static final int LOAD_STATUS_FROM_MEDIA_STORE = 0;
    public static final int LOAD_STATUS_FROM_LOCAL_MEDIA = 1;

    /**
     * Reported by isRecycledItem; mDateRecycledInMs carries the recycle time in milliseconds.
     */
    public boolean mIsRecycledItem;
    public long mDateRecycledInMs;
    public int mFavoriteState;
    /**
     * Starts at DEFAULT_CSHOT_ID (-1), which marks an item with no cshot id.
     */
    public long mCShotID = DEFAULT_CSHOT_ID;
    public double mLatitude;
    public double mLongitude;
    public int mMonth;
    public int mYear;
    public int mDay;
    public long mGpsKey;
    public float mMediaScore;
    public int mScanError;
    public int mCropRectVersion;
    public String mCropRectSet;
    /**
     * -1 is the unset value that isDefaultBitFormat checks for.
     */
    public int mBitFormat = -1;
    public int mInvalid;
    public int mSyncStatus;
    public int loadStatus = LOAD_STATUS_INVALID;

    public LocalMediaItem(long version) {
        super(version);
    }

    /**
     * The clone means writes to sProjection never reach PROJECTION. After the first call, every
     * call returns the same array instance rather than a new copy.
     */
    public static String[] getProjection() {
        if (sProjection == null) {
            sProjection = PROJECTION.clone();
        }
        return sProjection;
    }

    /**
     * Copies the shared projection into a new array, so the changes never reach sProjection. It
     * overwrites slot 38 with "_id" and slot 39 with "date_recycled". The length stays 41, so
     * every other INDEX_ constant still lines up, for example INDEX_DAY 40 is still "day".
     */
    public static String[] getRecycleProjection() {
        String[] projection = getProjection();
        int size = projection.length;
        String[] result = new String[size];
        System.arraycopy(projection, 0, result, 0, size);
        result[INDEX_YEAR] = "_id";
        result[INDEX_DATE_RECYCLED] = "date_recycled";
        return result;
    }

    /**
     * Tries the cached object first with peekMediaObject and falls back to getMediaObject. Items
     * already marked FROM_LOCAL_MEDIA are updated in place. All others, including new items with
     * LOAD_STATUS_INVALID and items from the media store, are loaded in full. Returns null if
     * neither lookup gives an object, and the cast throws if the path resolves to a different
     * class.
     */
    public static LocalMediaItem loadOrUpdateItem(Path path, Cursor cursor) {
        LocalMediaItem item = (LocalMediaItem) DataManager.peekMediaObject(path);
        if (item == null) {
            item = (LocalMediaItem) DataManager.getMediaObject(path);
        }
        if (item != null) {
            item.loadOrUpdateContent(item.getLoadStatus() == LOAD_STATUS_FROM_LOCAL_MEDIA, cursor);
        }
        return item;
    }

    @Override
    public boolean isLoaded() {
        // An item counts as loaded once mFilePath is non-empty; a null or "" path means not
        // loaded.
        return !TextUtils.isEmpty(mFilePath);
    }

    @Override
    public boolean isLocalFileExist() {
        String filePath = getFilePath();
        if (filePath == null) {
            return false;
        }
        File file = new File(getFilePath());
        return file.exists();
    }

    public abstract void loadContent(Cursor cursor);

    public abstract boolean updateContent(Cursor cursor);

    /**
     * When reload is true, updateContent decides whether anything changed, and only then is
     * mDataVersion replaced with a new version number. When reload is false, loadContent fills the
     * fields and this method leaves the version unchanged.
     */
    public void loadOrUpdateContent(boolean reload, Cursor cursor) {
        if (reload) {
            if (updateContent(cursor)) {
                mDataVersion = MediaObject.nextVersionNumber();
            }
        } else {
            loadContent(cursor);
        }
    }

    @Override
    public long getCShotID() {
        return mCShotID;
    }

    @Override
    public void setCShotID(long id) {
        mCShotID = id;
    }

    @Override
    public void setTagFlags(int tag) {
        mTagFlags = tag;
    }

    @Override
    public int getTagFlags() {
        return mTagFlags;
    }

    @Override
    public long getExtTagFlagsAsLong() {
        return mExtTagFlags;
    }

    @Override
    public void setExtTagFlags(long extTagFlags) {
        mExtTagFlags = extTagFlags;
    }

    @Override
    public int getSyncStatus() {
        return mSyncStatus;
    }

    @Override
    public boolean isSync() {
        // Bit 0 set means not synced. For example, status 3 gives false and status 2 gives true.
        return (mSyncStatus & 1) == 0;
    }

    @Override
    public void setSyncStatus(int status) {
        mSyncStatus = status;
    }

    @Override
    public int getScanError() {
        return mScanError;
    }

    @Override
    public void setScanError(int scanError) {
        mScanError = scanError;
    }

    @Override
    public int getScanState() {
        return mScanState;
    }

    @Override
    public void setScanState(int scanState) {
        mScanState = scanState;
    }

    @Override
    public long getGpsKey() {
        return mGpsKey;
    }

    @Override
    public void setGpsKey(long key) {
        mGpsKey = key;
    }

    @Override
    public int getInvalid() {
        return mInvalid;
    }

    @Override
    public void setInvalid(int invalid) {
        mInvalid = invalid;
    }

    @Override
    public boolean isFavorite() {
        // Only the exact value 1 counts as favorite; setFavorite stores 1 or 0.
        return mFavoriteState == 1;
    }

    @Override
    public void setFavorite(boolean isFavorite) {
        mFavoriteState = isFavorite ? 1 : 0;
    }

    @Override
    public void setMediaScore(float mediaScore) {
        mMediaScore = mediaScore;
    }

    @Override
    public float getMediaScore() {
        return mMediaScore;
    }

    @Override
    public long getDateRecycledInMs() {
        return mDateRecycledInMs;
    }

    @Override
    public void setDateRecycledInMs(long dateRecycledInMs) {
        mDateRecycledInMs = dateRecycledInMs;
    }

    /**
     * The key is ignored, so this returns the same value as getBitFormat().
     */
    @Override
    public int getBitFormat(int key) {
        return mBitFormat;
    }

    @Override
    public int getYear() {
        return mYear;
    }

    @Override
    public void setYear(int year) {
        mYear = year;
    }

    @Override
    public int getMonth() {
        return mMonth;
    }

    @Override
    public void setMonth(int month) {
        mMonth = month;
    }

    @Override
    public int getDay() {
        return mDay;
    }

    @Override
    public void setDay(int day) {
        this.mDay = day;
    }

    @Override
    public void setCropRectVersion(int cropRectVersion) {
        mCropRectVersion = cropRectVersion;
    }

    @Override
    public int getCropRectVersion() {
        return mCropRectVersion;
    }

    @Override
    public void setCropRectSet(String cropRectSet) {
        mCropRectSet = cropRectSet;
    }

    @Override
    public String getCropRectSet() {
        return mCropRectSet;
    }

    /**
     * The caller supplies an array of at least two elements; slot 0 receives latitude and slot 1
     * longitude.
     */
    @Override
    public void getLatLong(double[] latLong) {
        latLong[0] = mLatitude;
        latLong[1] = mLongitude;
    }

    @Override
    public double getLatitude() {
        return mLatitude;
    }

    @Override
    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    @Override
    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setLoadStatus(int status) {
        loadStatus = status;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public boolean isDefaultBitFormat() {
        return mBitFormat == -1;
    }

    public boolean checkMediaType() {
        // Compares the stored type with the subclass's getMediaType(). A mismatch is logged, and
        // the same comparison is then returned.
        if (mMediaType != getMediaType()) {
            GLog.e(TAG, "checkMediaType error, item:" + this);
        }

        return mMediaType == getMediaType();
    }

    /**
     * Reads by the fixed positions of PROJECTION_MEDIA_STORE, not by the INDEX_ constants. The
     * cursor must already sit on a row. The final call sets LOAD_STATUS_FROM_MEDIA_STORE (0).
     */
    public void loadFromCursorMediaStore(Cursor cursor) {
        mMediaId = cursor.getInt(0);
        mCaption = cursor.getString(1);
        mMimeType = cursor.getString(2);
        mDateTakenInMs = cursor.getLong(3);
        mDateAddedInSec = cursor.getLong(4);
        mDateModifiedInSec = cursor.getLong(5);
        mFilePath = cursor.getString(6);
        mRotation = cursor.getInt(7);
        mBucketId = cursor.getInt(8);
        mFileSize = cursor.getLong(9);
        mWidth = cursor.getInt(10);
        mHeight = cursor.getInt(11);
        setLoadStatus(0);
    }

    @Override
    public MediaDetails getDetails(Context context) {
        // On the Google channel the size comes from mCloudSize and no path detail is added. The
        // exception is mLocalFileStatus 8, which takes the local path and size branch like other
        // channels.
        boolean shouldUseGoogleCloudDetail = ApiDmManager.getCloudSyncDM().isGoogleChannel() && mLocalFileStatus != 8;
        MediaDetails details = super.getDetails(context);
        if (shouldUseGoogleCloudDetail) {
            details.addDetail(11, mCloudSize);
        } else {
            details.addDetail(100, MultiAppUtils.convertToSystemPath(mFilePath));
            // The size depends on mLocalFileStatus; see getDetailFileSize.
            long detailFileSize = getDetailFileSize();
            details.addDetail(11, detailFileSize);
        }
        details.addDetail(1, FilePathUtils.getTitle(mFilePath));
        // mDateTakenInMs is read as epoch milliseconds and shown as a dash date followed by a time
        // to the second.
        Date date = new Date(mDateTakenInMs);
        String takenTime = TimeUtils.getDashDate(date) + " " + TimeUtils.getTimeToSeconds(context, date);
        details.addDetail(3, takenTime);
        double[] latLong = new double[2];
        getLatLong(latLong);
        // Location is added only when the coordinates pass the GPS validity check and the CMCC
        // feature is off.
        if (!GPS.isLatLngInvalid(latLong) && !FeatureUtils.isCMCC()) {
            details.addDetail(4, latLong);
        }

        int width = mWidth;
        int height = mHeight;
        // A status below 2 (for example 1) uses the cloud dimensions; 2 and above use the local
        // mWidth and mHeight.
        if (mLocalFileStatus < 2) {
            width = mCloudWidth;
            height = mCloudHeight;
        }
        MediaDetails.setWidthAndHeight(details, mRotation, width, height);
        return details;
    }

    private long getDetailFileSize() {
        long fileSize = 0L;
        // Status 4 or 8 measures the file on disk. Status 2 uses mFileSize only if it is positive.
        // Status 1 uses mCloudSize. Any other status returns 0 and logs a warning.
        switch (mLocalFileStatus) {
            case 4:
            case 8:
                fileSize = getFileLength();
                break;
            case 2:
                if (mFileSize > 0) {
                    fileSize = mFileSize;
                } else {
                    GLog.w(TAG, "getDetailFileSize, mFileSize < 0, mLocalFileStatus is LOCAL_FILE_STATUS_THUMB");
                }
                break;
            case 1:
                fileSize = mCloudSize;
                break;
            default:
                GLog.w(TAG, "getDetailFileSize, unKnow Status");
        }
        return fileSize;
    }

    /**
     * Returns 0 for an empty path, a missing file or a directory. It also returns 0 when checking
     * the file throws any exception, which is logged rather than rethrown.
     */
    private long getFileLength() {
        final String filePath = mFilePath;
        long fileLength = 0L;
        try {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists() && file.isFile()) {
                    fileLength = file.length();
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "getFileLength Exception", e);
        }
        return fileLength;
    }

    @Override
    public int getBitFormat() {
        return mBitFormat;
    }

    @Override
    public boolean isRecycledItem() {
        return mIsRecycledItem;
    }

    /**
     * A cloud copy counts as existing whenever mCloudGlobalId is non-empty; the file itself is not
     * checked.
     */
    @Override
    public boolean isCloudFileExist() {
        return !TextUtils.isEmpty(mCloudGlobalId);
    }

}
