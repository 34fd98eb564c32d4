/*
 * Holds one row of local media data read through a Cursor laid out as MEDIA_PROJECTION, and
 * decides whether that row differs from another MediaEntry. fromCursor2 always reads the media id
 * and, unless only the id is wanted, fills the base columns and then the extended ones. Both
 * binders read by fixed column index, so they depend on the cursor having been queried with
 * MEDIA_PROJECTION in its given order. hasChangedFrom uses needsOrientationFix for the orientation
 * part of its comparison.
 */
package com.oplus.aiunit.vision;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.foundation.util.mask.DisplayNameMask;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;

public class LocalMediaEntry extends MediaEntry {
    /**
     * Column order is a contract: every cursor index in the binders points into this array. For
     * example, index 1 is "media_id", index 21 is "invalid" and index 27 is "is_favorite".
     * Inserting a column anywhere but the end shifts every later index.
     */
    public static final String[] MEDIA_PROJECTION = {"_id", "media_id", "_data", "datetaken", "date_modified", "date_added", "width", "height", "_size", "orientation", "sync_status", "media_type", "_display_name", "relative_path", "volume_name", "mime_type", "is_pending", "bucket_id", "bucket_display_name", "duration", "title", "invalid", "scan_error", "tagflags", "latitude", "longitude", "gps_key", "is_favorite", "media_score"};
    public int syncStatus;
    public int invalid;
    public int scanError;
    /**
     * These defaults stay in place for an entry built with idOnly, so hasUserMarks returns false
     * for such an entry.
     */
    public int tagFlags = 0;
    public double latitude = 0.0;
    public double longitude = 0.0;
    public long gpsKey = 0;
    public boolean favorite = false;
    public float mediaScore = 0.0f;

    /**
     * Returns true only when str is non-null and not equal to str2. A null str never counts as
     * different, even against a non-null str2, while a non-null str against a null str2 does.
     */
    public final boolean differs(String str, String str2) {
        if (str == null || str.equals(str2)) {
            return false;
        }
        return true;
    }

    /**
     * Index 1 (media_id) is read in every case. With idOnly true, no other field is set, so _id
     * and the remaining columns keep their defaults. The two binders touch disjoint fields.
     */
    public static LocalMediaEntry fromCursor2(Cursor cursor, boolean idOnly) {
        LocalMediaEntry localMediaEntry = new LocalMediaEntry();
        localMediaEntry.mMediaId = cursor.getLong(1);
        if (!idOnly) {
            localMediaEntry.bindBaseColumns(cursor);
            localMediaEntry.bindExtendedColumns(cursor);
        }
        return localMediaEntry;
    }

    @Override // com.oplus.aiunit.vision.MediaEntry
    public void bindBaseColumns(Cursor cursor) {
        // The _id column at index 0 goes to mReserved, separate from mMediaId, which fromCursor2
        // reads from index 1.
        this.mReserved = cursor.getLong(0);
        this.mData = cursor.getString(2);
        this.mDateTaken = cursor.getLong(3);
        this.mDateModified = cursor.getLong(4);
        this.mDateAdded = cursor.getLong(5);
        this.mSize = cursor.getLong(8);
        this.mWidth = cursor.getInt(6);
        this.mHeight = cursor.getInt(7);
        this.mOrientation = cursor.getInt(9);
        this.mMimeType = cursor.getString(15);
        this.syncStatus = cursor.getInt(10);
        this.invalid = cursor.getInt(21);
        this.scanError = cursor.getInt(22);
    }

    @Override // com.oplus.aiunit.vision.MediaEntry
    public void bindExtendedColumns(Cursor cursor) {
        this.mMediaType = cursor.getInt(11);
        this.mRelativePath = cursor.getString(13);
        this.mVolumeName = cursor.getString(14);
        this.mDisplayName = cursor.getString(12);
        this.mIsPending = cursor.getInt(16);
        this.mBucketId = cursor.getString(17);
        this.mBucketDisplayName = cursor.getString(18);
        this.mDuration = cursor.getInt(19);
        this.mTitle = cursor.getString(20);
        this.tagFlags = cursor.getInt(23);
        this.latitude = cursor.getDouble(24);
        this.longitude = cursor.getDouble(25);
        this.gpsKey = cursor.getLong(26);
        // Only a stored 1 sets favorite; 0, 2 or any other value clears it.
        if (cursor.getInt(27) == 1) {
            this.favorite = true;
        } else {
            this.favorite = false;
        }
        this.mediaScore = cursor.getFloat(28);
    }

    public boolean hasChangedFrom(MediaEntry mediaEntry) {
        // The same reference means no change. Otherwise a non-zero invalid marks this entry as
        // changed, whatever the other entry's fields hold.
        if (this == mediaEntry) {
            return false;
        }
        if (this.invalid != 0) {
            return true;
        }
        // Any difference in id, modified or added time, size, width, height, data path or MIME
        // type counts as a change; date taken, display name and the extended columns are not
        // compared. TextUtils.equals treats two nulls as equal. Orientation counts only when
        // needsOrientationFix accepts the other entry's value.
        if (this.mMediaId != mediaEntry.mMediaId || this.mDateModified != mediaEntry.mDateModified || this.mDateAdded != mediaEntry.mDateAdded || this.mSize != mediaEntry.mSize || this.mWidth != mediaEntry.mWidth || this.mHeight != mediaEntry.mHeight || !TextUtils.equals(this.mData, mediaEntry.mData) || !TextUtils.equals(this.mMimeType, mediaEntry.mMimeType) || needsOrientationFix(mediaEntry.mOrientation)) {
            return true;
        }
        return false;
    }

    public boolean hasUserMarks() {
        // Any one of favorite, a positive score or positive tag flags is enough; a negative score
        // or negative flags count as unmarked.
        return this.favorite || this.mediaScore > 0.0f || this.tagFlags > 0;
    }

    public boolean needsOrientationFix(int orientation) {
        // An incoming orientation of -1 never triggers a fix. Otherwise the two values must
        // differ, scanError must pass DatabaseUtils.isSupportExifNormal, and the MIME type must
        // either be rotatable per BitmapUtils or be a video. For example, a stored 90 against an
        // incoming 0 for a rotatable image with a passing scanError gives true.
        if (orientation != -1 && this.mOrientation != orientation && DatabaseUtils.isSupportExifNormal(this.scanError) && (BitmapUtils.isRotationSupported(this.mMimeType) || MimeTypeUtils.isVideo(this.mMimeType))) {
            return true;
        }
        return false;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder sbNewLogBuilder = LogTextBuilderUtils.newLogBuilder("LocalMediaEntry, mMediaId: ");
        sbNewLogBuilder.append(this.mMediaId);
        sbNewLogBuilder.append(", mData: ");
        PathMask pathMask = PathMask.INSTANCE;
        String str = this.mData;
        // The path goes through LogFormatUtils.appendMaskedPath with PathMask, which is also
        // handed the next label, and the display name goes through DisplayNameMask.mask before
        // appending.
        LogFormatUtils.appendMaskedPath(pathMask, str, sbNewLogBuilder, ", mDisplayName: ");
        DisplayNameMask displayNameMask = DisplayNameMask.INSTANCE;
        String str2 = this.mDisplayName;
        sbNewLogBuilder.append(displayNameMask.mask(str2));
        sbNewLogBuilder.append(", mDateModified: ");
        sbNewLogBuilder.append(this.mDateModified);
        sbNewLogBuilder.append(", mDateTaken: ");
        sbNewLogBuilder.append(this.mDateTaken);
        sbNewLogBuilder.append(", mDateAdded: ");
        sbNewLogBuilder.append(this.mDateAdded);
        sbNewLogBuilder.append(", mSize: ");
        sbNewLogBuilder.append(this.mSize);
        sbNewLogBuilder.append(", invalid: ");
        sbNewLogBuilder.append(this.invalid);
        return sbNewLogBuilder.toString();
    }
}
