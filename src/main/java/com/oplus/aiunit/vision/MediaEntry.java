/*
 * Holds one media-store row as a plain snapshot and compares it with other entries. fromCursor
 * always fills the id. Unless asked for the id only, it then runs bindBaseColumns and then
 * bindExtendedColumns, in that order, because the extended step derives values from mData set by
 * the base step. isSameContent is a loose test on a single matching value, while equals and
 * hashCode use a fixed set of eight fields.
 */
package com.oplus.aiunit.vision;

import android.database.Cursor;
import android.text.TextUtils;

import com.oplus.gallery.foundation.util.mask.DisplayNameMask;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.framework.abilities.mediadbsync.parse.ValueCheckUtils;
import com.oplus.gallery.standard_lib.app.multiapp.MultiAppUtils;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;

import java.util.Objects;

public class MediaEntry {
    /**
     * The bind methods read by index, so this order is binding: 0 is _id, 1 _data, 2 datetaken,
     * and so on up to 16 title. Reordering a column shifts every read.
     */
    public static final String[] PROJECTION;

    public long mDateAdded;

    public long mDateModified;

    public long mDateTaken;

    public int mDuration;

    public int mHeight;

    public int mIsPending;

    public long mMediaId;

    public int mOrientation;

    public long mReserved;

    public long mSize;

    public int mWidth;

    public String mBucketDisplayName;

    public String mBucketId;

    public String mData;

    public String mDisplayName;

    public String mMimeType;

    public String mRelativePath;

    public String mTitle;

    public String mVolumeName;

    public int mMediaType;

    static {
        String separator = File.separator;
        PROJECTION = new String[]{"_id", "_data", "datetaken", "width", "height", "media_type", "relative_path", "date_modified", "mime_type", "date_added", "is_pending", "_size", "orientation", "bucket_id", "bucket_display_name", "duration", "title"};
    }

    public void bindExtendedColumns(Cursor cursor) {
        this.mRelativePath = cursor.getString(6);
        // Volume name, display name and bucket id are derived from mData rather than read from the
        // cursor, so bindBaseColumns must run first.
        this.mVolumeName = FilePathUtils.getLocalVolumeName(this.mData);
        this.mDisplayName = FilePathUtils.getDisplayName(this.mData);
        this.mIsPending = cursor.getInt(10);
        this.mBucketId = String.valueOf(FilePathUtils.getBucketId(this.mData));
        this.mBucketDisplayName = cursor.getString(14);
        this.mDuration = cursor.getInt(15);
        this.mTitle = cursor.getString(16);
        this.mDateTaken = cursor.getLong(2);
    }

    /**
     * True when the other entry has the same positive modification date, or else the same positive
     * date taken, or else the same positive size. For example, two entries of size 2048 with
     * differing dates count as the same. A zero or negative value on this entry never matches, and
     * a null argument gives false.
     */
    public boolean isSameContent(MediaEntry mediaEntry) {
        long size;
        if (mediaEntry == null) {
            return false;
        }
        long dateModified = this.mDateModified;
        if (dateModified <= 0 || dateModified != mediaEntry.mDateModified) {
            long dateTaken = this.mDateTaken;
            if (dateTaken <= 0 || dateTaken != mediaEntry.mDateTaken) {
                size = this.mSize;
                if (size <= 0 || size != mediaEntry.mSize) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    @Override
    public String toString() {
        // Needs mData, mDisplayName and mRelativePath to be non-null, because endsWith and
        // contains are called on them, so it suits fully bound entries.
        StringBuilder sbNewLogBuilder = LogMessageBuilder.newLogBuilder("MediaEntry, mMediaId: ");
        sbNewLogBuilder.append(this.mMediaId);
        sbNewLogBuilder.append(", mData: ");
        BitmapSizeAppender.appendMaskedPath(PathMask.INSTANCE, this.mData, sbNewLogBuilder, ", mDisplayName: ");
        sbNewLogBuilder.append(DisplayNameMask.INSTANCE.mask(this.mDisplayName));
        sbNewLogBuilder.append(", dataEndsWithDisplayName: ");
        // These flags log whether the path agrees with the display name and the relative path
        // without printing the path unmasked.
        sbNewLogBuilder.append(this.mData.endsWith(this.mDisplayName));
        sbNewLogBuilder.append(", dataContainRelativePath: ");
        sbNewLogBuilder.append(this.mData.contains(this.mRelativePath));
        sbNewLogBuilder.append(", mDateModified: ");
        sbNewLogBuilder.append(this.mDateModified);
        sbNewLogBuilder.append(", mDateTaken: ");
        sbNewLogBuilder.append(this.mDateTaken);
        sbNewLogBuilder.append(", mDateAdded: ");
        sbNewLogBuilder.append(this.mDateAdded);
        sbNewLogBuilder.append(", mSize: ");
        sbNewLogBuilder.append(this.mSize);
        return sbNewLogBuilder.toString();
    }

    /**
     * With mediaIdOnly set, only _id is read and every other field keeps its default of 0 or null,
     * and equals and hashCode then compare those defaults.
     */
    public static MediaEntry fromCursor(Cursor cursor, boolean mediaIdOnly) {
        MediaEntry mediaEntry = new MediaEntry();
        mediaEntry.mMediaId = cursor.getLong(0);
        if (!mediaIdOnly) {
            mediaEntry.bindBaseColumns(cursor);
            mediaEntry.bindExtendedColumns(cursor);
        }
        return mediaEntry;
    }

    public void bindBaseColumns(Cursor cursor) {
        String convertToLocalPath = cursor.getString(1);
        MediaEntry mediaEntry = this;
        // The stored path is the converted local form, and the mime check below and later
        // derivations use it.
        mediaEntry.mData = MultiAppUtils.convertToLocalPath(convertToLocalPath);
        mediaEntry.mDateModified = cursor.getLong(7);
        mediaEntry.mDateAdded = cursor.getLong(9);
        mediaEntry.mSize = cursor.getLong(11);
        mediaEntry.mWidth = cursor.getInt(3);
        mediaEntry.mHeight = cursor.getInt(4);
        mediaEntry.mMediaType = cursor.getInt(5);
        // The mime type is checked against the path and media type rather than stored as read.
        mediaEntry.mMimeType = ValueCheckUtils.checkMimeType(cursor.getString(8), mediaEntry.mData, mediaEntry.mMediaType);
        // A null orientation column becomes -1, which keeps it distinct from a stored 0.
        if (cursor.isNull(12)) {
            mediaEntry.mOrientation = -1;
        } else {
            mediaEntry.mOrientation = cursor.getInt(12);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MediaEntry)) {
            return false;
        }
        MediaEntry mediaEntry = (MediaEntry) obj;
        // mData is compared with TextUtils.equals, which treats two nulls as equal; mime type,
        // title, date taken and the other fields do not take part.
        return this.mMediaId == mediaEntry.mMediaId && this.mDateModified == mediaEntry.mDateModified && this.mDateAdded == mediaEntry.mDateAdded && this.mSize == mediaEntry.mSize && this.mWidth == mediaEntry.mWidth && this.mHeight == mediaEntry.mHeight && this.mOrientation == mediaEntry.mOrientation && TextUtils.equals(this.mData, mediaEntry.mData);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal entries get equal hashes.
        return Objects.hash(this.mMediaId, this.mDateModified, this.mDateAdded, this.mSize, this.mWidth, this.mHeight, this.mOrientation, this.mData);
    }
}
