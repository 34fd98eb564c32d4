/*
 * Holds the shared description of one picture or video. Subclasses fill its public fields from
 * their source row, and plain getters and setters sit over those fields. A set of getter and
 * setter pairs here returns a constant and drops the value, so that subclasses keeping such data
 * can override them. On top of the fields it derives several answers: whether an item is synced,
 * has a given scan error, has been scanned for a format, counts as YUV on a large page, and which
 * format bits it supports. calcSupportFormat builds those format bits from the mime type, size,
 * continuous-shot id, bit format and tag flags.
 */
package com.oplus.gallery.business_lib.model.data.base.item;

import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.utils.MediaItemUtils;
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;

/**
 * One picture or video. The fields hold the row it was read from (local media table, MediaStore,
 * a shared album or a uri); subclasses fill them and say where the file lives.
 */
public abstract class MediaItem extends MediaObject {
    /**
     * Media type codes for mMediaType and for subclass getMediaType, as LocalVideo returns
     * MEDIA_TYPE_VIDEO.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 3;
    public static final int INVALID_ROTATION = -1;
    /**
     * Bits of mTagFlags tested in calcSupportFormat, each turning on one output format bit.
     */
    private static final int TAG_FLAG_LOCAL_HDR = 0x40000;
    private static final int TAG_FLAG_ULTRA_HDR = 0x200000;
    private static final int TAG_FLAG_OLIVE = 0x800000;
    /**
     * The bit format that sets the ten-bit format bit in calcSupportFormat. The base getBitFormat
     * returns -1, so only a subclass override can reach it.
     */
    private static final int BIT_FORMAT_TEN_BIT = 10;

    /**
     * An item that stands for none, for default arguments.
     */
    public static final MediaItem EMPTY_ITEM = new MediaItem(INVALID_DATA_VERSION) {
        // The three abstract checks all answer false here. Every other member keeps the base
        // behaviour, with zeroed fields and the invalid data version.
        @Override
        public boolean isLoaded() {
            return false;
        }

        @Override
        public boolean isCloudFileExist() {
            return false;
        }

        @Override
        public boolean isLocalFileExist() {
            return false;
        }
    };

    /**
     * Public and assigned directly, as LocalVideo.loadContent does; the getters below return them
     * as stored, with no checks.
     */
    public int mId;
    public int mMediaId;
    public String mFilePath;
    public String mCaption;
    public String mMimeType;
    public long mDateTakenInMs;
    public long mDateAddedInSec;
    public long mDateModifiedInSec;
    public int mRotation;
    public int mBucketId;
    public String mBucketName;
    public long mFileSize;
    public int mWidth;
    public int mHeight;
    public int mTagFlags;
    public long mExtTagFlags;
    public int mScanState;
    public int mMediaType;
    public int mLocalFileStatus;
    public long mCloudSize;
    public int mCloudWidth;
    public int mCloudHeight;
    public String mCloudGlobalId;
    public String mCloudFileId;
    public String mFileMD5;
    public boolean mIsSupportCompressed;
    public int mDuration;
    /**
     * Kept beside mDuration rather than derived here. LocalVideo sets it to mDuration divided by
     * 1000, but setDurationInSec writes it on its own.
     */
    public int mDurationInSec;
    public String mResolution;
    public String mCodecType;
    public String mDescription;
    private boolean mIsDrm;
    /**
     * Starts at LocalMediaItem.DEFAULT_CSHOT_ID. getCShotCount and calcSupportFormat treat only a
     * positive id as a continuous shot.
     */
    private long mCShotID = LocalMediaItem.DEFAULT_CSHOT_ID;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mSyncStatus;
    private boolean mFavorite;

    public MediaItem(long version) {
        super(version);
    }

    public abstract boolean isLoaded();

    public abstract boolean isCloudFileExist();

    public abstract boolean isLocalFileExist();

    @Override
    public boolean isMediaItem() {
        return true;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getMediaId() {
        return mMediaId;
    }

    public void setMediaId(int mediaId) {
        mMediaId = mediaId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    /**
     * Same value as getCaption, since both return mCaption.
     */
    public String getName() {
        return mCaption;
    }

    public String getCaption() {
        return mCaption;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public long getDateTakenInMs() {
        return mDateTakenInMs;
    }

    public void setDateTakenInMs(long dateTakenInMs) {
        mDateTakenInMs = dateTakenInMs;
    }

    public long getDateAddedInSec() {
        return mDateAddedInSec;
    }

    public long getDateModifiedInSec() {
        return mDateModifiedInSec;
    }

    public void setDateModifiedInSec(long dateModifiedInSec) {
        mDateModifiedInSec = dateModifiedInSec;
    }

    public int getRotation() {
        return mRotation;
    }

    public void setRotation(int rotation) {
        mRotation = rotation;
    }

    /**
     * The rotation that the full-size image is decoded with; items read from a table already
     * carry it in the row.
     */
    public int getFullImageRotation() {
        return mRotation;
    }

    public int getBucketId() {
        return mBucketId;
    }

    public String getBucketName() {
        return mBucketName;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getTagFlags() {
        return mTagFlags;
    }

    public void setTagFlags(int tagFlags) {
        mTagFlags = tagFlags;
    }

    public long getExtTagFlagsAsLong() {
        return mExtTagFlags;
    }

    public void setExtTagFlags(long extTagFlags) {
        mExtTagFlags = extTagFlags;
    }

    /**
     * Delegates to getExtTagFlagsAsLong, so a subclass that overrides that method changes both.
     */
    public long getExtTagFlags() {
        return getExtTagFlagsAsLong();
    }

    public int getScanState() {
        return mScanState;
    }

    public void setScanState(int scanState) {
        mScanState = scanState;
    }

    /**
     * The base value is 0 and setScanError ignores its argument. hasSpecificScanError is therefore
     * false for every nonzero flag unless a subclass overrides the pair.
     */
    public int getScanError() {
        return 0;
    }

    public void setScanError(int scanError) {
    }

    /**
     * Whether every bit of [errorFlag] is set in the scan error.
     */
    public boolean hasSpecificScanError(int errorFlag) {
        // For a flag of 0x6, a scan error of 0x7 gives true and 0x4 gives false; a flag of 0
        // always gives true.
        return (getScanError() & errorFlag) == errorFlag;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public void setMediaType(int mediaType) {
        mMediaType = mediaType;
    }

    public int getLocalFileStatus() {
        return mLocalFileStatus;
    }

    public void setLocalFileStatus(int localFileStatus) {
        mLocalFileStatus = localFileStatus;
    }

    public long getCloudSize() {
        return mCloudSize;
    }

    public int getCloudWidth() {
        return mCloudWidth;
    }

    public int getCloudHeight() {
        return mCloudHeight;
    }

    public String getCloudGlobalId() {
        return mCloudGlobalId;
    }

    public String getCloudFileId() {
        return mCloudFileId;
    }

    public String getFileMD5() {
        return mFileMD5;
    }

    public boolean isSupportCompressed() {
        return mIsSupportCompressed;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public int getDurationInSec() {
        return mDurationInSec;
    }

    public void setDurationInSec(int durationInSec) {
        mDurationInSec = durationInSec;
    }

    public String getResolution() {
        return mResolution;
    }

    public String getCodecType() {
        return mCodecType;
    }

    public void setCodecType(String codecType) {
        mCodecType = codecType;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public boolean isDrm() {
        return mIsDrm;
    }

    public void setDrm(boolean isDrm) {
        mIsDrm = isDrm;
    }

    public long getCShotID() {
        return mCShotID;
    }

    public void setCShotID(long id) {
        mCShotID = id;
    }

    /**
     * Number of pictures in the continuous-shot (CShot) group of this item; 0 when it is no CShot.
     */
    public int getCShotCount() {
        // An id of 0 or less gives 0 without calling CShotDataHelper. A positive id asks it for
        // the group's picture count on every call.
        return (mCShotID > 0) ? com.oplus.gallery.business_lib.model.data.cshot.CShotDataHelper.getPicCntOfCshot(mCShotID, true) : 0;
    }

    public int getSyncStatus() {
        return mSyncStatus;
    }

    public void setSyncStatus(int status) {
        mSyncStatus = status;
    }

    public boolean isSync() {
        // Only the lowest status bit is tested, so 2 gives true and 1 or 3 give false.
        return (getSyncStatus() & 1) == 0;
    }

    public boolean isFavorite() {
        return mFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        mFavorite = isFavorite;
    }

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        mYear = year;
    }

    public int getMonth() {
        return mMonth;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    public int getDay() {
        return mDay;
    }

    public void setDay(int day) {
        mDay = day;
    }

    /**
     * Like getScanError, this pair and the pairs below return a constant (0, null or false) and
     * drop the value passed to the setter. A value set on one of them reads back only where a
     * subclass overrides both sides.
     */
    public long getGpsKey() {
        return 0;
    }

    public void setGpsKey(long key) {
    }

    public int getInvalid() {
        return 0;
    }

    public void setInvalid(int invalid) {
    }

    public float getMediaScore() {
        return 0f;
    }

    public void setMediaScore(float mediaScore) {
    }

    public long getDateRecycledInMs() {
        return 0;
    }

    public void setDateRecycledInMs(long dateRecycledInMs) {
    }

    public int getCropRectVersion() {
        return 0;
    }

    public void setCropRectVersion(int cropRectVersion) {
    }

    public String getCropRectSet() {
        return null;
    }

    public void setCropRectSet(String cropRectSet) {
    }

    public boolean isRecycledItem() {
        return false;
    }

    /**
     * Items without a location leave latLong as it is.
     */
    public void getLatLong(double[] latLong) {
    }

    public double getLatitude() {
        return 0;
    }

    public void setLatitude(double latitude) {
    }

    public double getLongitude() {
        return 0;
    }

    public void setLongitude(double longitude) {
    }

    public int getBitFormat() {
        // -1 makes isYuvFormat false and keeps the ten-bit format bit out of calcSupportFormat.
        return -1;
    }

    /**
     * The type is ignored here, and the call falls through to getBitFormat().
     */
    public int getBitFormat(int type) {
        return getBitFormat();
    }

    /**
     * The large page decodes the big thumbnail or the full picture.
     */
    public boolean isLargePage(int type) {
        return (type == ThumbnailSizeUtils.TYPE_LARGE_THUMBNAIL)
                || (type == ThumbnailSizeUtils.TYPE_SUPER_LARGE_THUMBNAIL);
    }

    public boolean isYuvFormat() {
        // Any positive bit format counts, so with the base value of -1 no item is YUV until a
        // subclass reports a value.
        return getBitFormat() > 0;
    }

    public boolean isYuvAndLargePage(int type) {
        return isLargePage(type) && isYuvFormat();
    }

    /**
     * The formats of [format] (bits of Constants.IMediaItemSupportFormat) that this item has.
     */
    public int getSupportFormat(int format) {
        // Computes all format bits on each call and keeps only those asked for. A small JPEG in a
        // continuous shot yields 0x88, and asking with 0x8 returns 0x8.
        return calcSupportFormat() & format;
    }

    /**
     * Whether the scan that finds [format] has run on this item.
     */
    public boolean isFormatScanned(int format) {
        // Every bit of format must be set in the scan state. A state of 0x5 gives true for format
        // 0x4 and false for format 0x6.
        return (getScanState() & format) == format;
    }

    private int calcSupportFormat() {
        int formats = 0;
        String mimeType = getMimeType();
        // Each check below ORs in its own bit independently, so one item can carry several. A
        // large HEIF item, for example, gets 0x1 and 0x4, which is 0x5.
        if (MediaItemUtils.isLargeItem(getWidth(), getHeight(), getFileSize())) {
            formats |= 0x1;
        }
        if (MimeTypeUtils.isHeifOrHeic(mimeType)) {
            formats |= 0x4;
        }
        if (MimeTypeUtils.isJpeg(mimeType)) {
            formats |= 0x8;
        }
        if (MimeTypeUtils.isGif(mimeType)) {
            formats |= 0x40;
        }
        if (getCShotID() > 0) {
            formats |= 0x80;
        }
        if (getBitFormat() == BIT_FORMAT_TEN_BIT) {
            formats |= 0x40000;
        }
        if ((getTagFlags() & TAG_FLAG_LOCAL_HDR) != 0) {
            formats |= 0x800000;
        }
        if ((getTagFlags() & TAG_FLAG_ULTRA_HDR) != 0) {
            formats |= 0x4000000;
        }
        // A tag value of -1 has every bit set, so it is kept from setting this bit.
        if (getTagFlags() != -1 && (getTagFlags() & TAG_FLAG_OLIVE) != 0) {
            formats |= 0x8000000;
        }
        return formats;
    }

    @Override
    public String toString() {
        // getSimpleName gives the runtime subclass name, so the text names the class of each
        // subclass that keeps this method.
        return getClass().getSimpleName() + "{path=" + mPath + ", filePath=" + mFilePath
                + ", mediaId=" + mMediaId + ", mimeType=" + mMimeType + "}";
    }
}
