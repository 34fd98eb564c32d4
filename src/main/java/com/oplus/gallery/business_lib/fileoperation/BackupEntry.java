/*
 * Builds a record of one media file's current location and metadata, from a gallery cursor row or
 * a MediaItem, and works out where the file should end up for a move, burst-shot move or rename.
 * getTargetPath is the core: it picks a storage root and target folder from the CShotSubEntry
 * task. It then writes bucketName, mBucketId and, for bursts, mTargetCshotId back onto the entry,
 * so it must run after mFilePath and mCshotId are filled. Its output feeds the ContentValues
 * builders that update a media row, insert into the media provider or form a local row.
 * updateTargetPath stores the target in a backup row matched by _data.
 */
package com.oplus.gallery.business_lib.fileoperation;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.oplus.gallery.business_lib.helper.SelfAlbumHelper;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketHelper;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;
import com.oplus.gallery.foundation.fileaccess.helper.ContentValuesHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.standard_lib.file.Dir;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Backup record of a media file for move and rename operations.
 */
public class BackupEntry {
    /**
     * Column names match those buildEntryFromGalleryMedia reads by getColumnIndex, so a cursor
     * queried with this projection carries every column that method needs.
     */
    public static final String[] PROJECT = new String[] {
            "_id",
            "media_id",
            "title",
            "_display_name",
            "_data",
            "date_added",
            "date_modified",
            "datetaken",
            "width",
            "height",
            "_size",
            "mime_type",
            "orientation",
            "media_type",
            "tagflags",
            "cshot_id",
            "duration",
            "ext_tag_flags"

    };
    /**
     * Columns of a backup row; updateTargetPath matches rows on _data and writes the target
     * column.
     */
    public static final String[] BACKUP_PROJECT = new String[]{
            "_id",
            "_data",
            "target",
            "state"
    };

    public static final String TAG = "BackupEntry";

    public int mId;
    public int mMediaId;
    public String mTitle;
    public String mDisplayName;
    public String mFilePath; // original file path
    public long mDateModify;
    public long mDateTaken;
    public int mWidth;
    public int mHeight;
    public long mSize;
    public int mOrientation;
    /**
     * Copied from the task type by the task-based loaders; the rename loader leaves it at 0.
     */
    public int mType;
    public int mState;
    public int mMediaType;
    public int mTagFlags;
    public double mLongitude;
    public long mCshotId;
    /**
     * -1 means no target burst id was chosen; buildContentValuesForBackup then omits cshot_id and
     * toContentValues falls back to mCshotId.
     */
    public long mTargetCshotId = -1L;
    public long mExtTagFlags;
    public long mParentId;
    public int mCardCaseType;
    /**
     * Set by getTargetPath, the rename loader or updateTargetPath; isFilePathChanged compares it
     * with mFilePath.
     */
    public String mTargetFilePath;
    public int mDuration;

    public long dateAdded;
    public int mDestMediaId;
    public String mimeType;
    /**
     * The loaders that take a task start with the source's bucket name or leave it null;
     * getTargetPath then overwrites it with the target folder or burst folder name.
     */
    public String bucketName;
    public String resolution;
    /**
     * Replaced by getTargetPath with the bucket id of the target folder, so after loading it
     * describes the destination, not the source.
     */
    public int mBucketId;

    /**
     * Get ContentValue for data update.
     * @param backupEntry entry item
     * @return content value
     */
    public static ContentValues buildContentValuesForBackup(BackupEntry backupEntry) {
        // Values for updating an existing row after a move: new name, path, relative path and
        // bucket. cshot_id is written only when a target burst id was chosen, so otherwise the row
        // keeps its current burst id.
        ContentValues contentValues = new ContentValues();
        contentValues.put("_display_name", backupEntry.mDisplayName);
        contentValues.put("title", backupEntry.mTitle);
        contentValues.put("relative_path",
                FilePathUtils.getRelativePath(backupEntry.mTargetFilePath));
        contentValues.put("_data", backupEntry.mTargetFilePath);
        if (backupEntry.mTargetCshotId != -1L) {
            contentValues.put("cshot_id", backupEntry.mTargetCshotId);
        }
        contentValues.put("date_modified", backupEntry.mDateModify);
        contentValues.put("bucket_id", backupEntry.mBucketId);
        contentValues.put("bucket_display_name", backupEntry.bucketName);
        contentValues.put("mime_type", backupEntry.mimeType);
        contentValues.put("card_case_type", backupEntry.mCardCaseType);
        // Wall-clock milliseconds at build time, independent of the file's own date_modified.
        contentValues.put("operation_time", System.currentTimeMillis());
        return contentValues;
    }

    /**
     * Values of a local media row for the entry's file at its target path: the columns that
     * buildEntryFromGalleryMedia reads, with the target's path and bucket.
     */
    public static ContentValues toContentValues(BackupEntry backupEntry) {
        ContentValues values = new ContentValues();
        values.put("title", backupEntry.mTitle);
        values.put("_display_name", backupEntry.mDisplayName);
        values.put("_data", backupEntry.mTargetFilePath);
        // The relative path is derived from the same target path as _data, so the two columns stay
        // consistent.
        values.put("relative_path", FilePathUtils.getRelativePath(backupEntry.mTargetFilePath));
        values.put("bucket_id", backupEntry.mBucketId);
        values.put("bucket_display_name", backupEntry.bucketName);
        values.put("date_added", backupEntry.dateAdded);
        values.put("date_modified", backupEntry.mDateModify);
        values.put("datetaken", backupEntry.mDateTaken);
        values.put("width", backupEntry.mWidth);
        values.put("height", backupEntry.mHeight);
        values.put("_size", backupEntry.mSize);
        values.put("mime_type", backupEntry.mimeType);
        values.put("orientation", backupEntry.mOrientation);
        values.put("media_type", backupEntry.mMediaType);
        values.put("tagflags", backupEntry.mTagFlags);
        values.put("ext_tag_flags", backupEntry.mExtTagFlags);
        // A chosen target burst id replaces the source's one.
        values.put("cshot_id", backupEntry.mTargetCshotId != -1L ? backupEntry.mTargetCshotId : backupEntry.mCshotId);
        values.put("duration", backupEntry.mDuration);
        values.put("card_case_type", backupEntry.mCardCaseType);
        return values;
    }

    /**
     * Strips the storage root path prefix from the given path.
     */
    public static String stripRootPath(String path) {
        // Returns the rest of the path after the first available root, in the order
        // OplusEnvironment returns them, that prefixes it. For example, root /r and path
        // /r/Pictures/A give /Pictures/A. A null or empty path, or one under no known root, gives
        // an empty string.
        if (isEmpty(path)) {
            return "";
        }
        for (String availPath : OplusEnvironment.getAvailableRootPaths()) {
            if (path.startsWith(availPath)) {
                return path.substring(availPath.length(), path.length());
            }
        }
        return "";
    }

    /**
     * Get ContentValue for data insertion.
     * @param backupEntry entry item
     * @return content value
     */
    public static ContentValues buildContentValuesForMediaProvider(BackupEntry backupEntry) {
        // Values for inserting the moved file into the media provider. Latitude is fixed at 0.0
        // while longitude comes from mLongitude. The result goes through
        // ContentValuesHelper.verifyMediaStoreUpdatedValues after every value is set.
        ContentValues values = new ContentValues();
        values.put("title", backupEntry.mTitle);
        values.put("_display_name", backupEntry.mDisplayName);
        values.put("_data", backupEntry.mTargetFilePath);
        values.put("relative_path", FilePathUtils.getRelativePath(backupEntry.mTargetFilePath));

        values.put("date_added", backupEntry.dateAdded);
        values.put("date_modified", backupEntry.mDateModify);
        values.put("datetaken", backupEntry.mDateTaken);
        values.put("width", backupEntry.mWidth);
        values.put("height", backupEntry.mHeight);
        values.put("_size", backupEntry.mSize);
        values.put("mime_type", backupEntry.mimeType);
        values.put("bucket_id", backupEntry.mBucketId);
        values.put("bucket_display_name", backupEntry.bucketName);

        values.put("orientation", backupEntry.mOrientation);
        values.put("latitude", 0.0d);
        values.put("longitude", backupEntry.mLongitude);
        values.put("media_type", backupEntry.mMediaType);
        // tagflags and cshot_id go into these values only below Android R.
        if (!ApiLevelUtil.isAtLeastAndroidR()) {
            values.put("tagflags", backupEntry.mTagFlags);
            // Only an invalid target burst id is written here, as 0; a valid one is left out of
            // the values.
            if (!DatabaseUtils.isCShotIdValid(backupEntry.mTargetCshotId)) {
                values.put("cshot_id", 0);
            }
        }
        values.put("duration", backupEntry.mDuration);
        values.put("resolution", backupEntry.resolution);
        values.put("mime_type", backupEntry.mimeType);
        ContentValuesHelper.verifyMediaStoreUpdatedValues(values);
        return values;
    }

    /**
     * Returns the absolute target file path: the chosen target folder plus the source file name.
     * As side effects it sets bucketName and mBucketId on the entry, and for burst shots also
     * mTargetCshotId. It returns null when the album path it needs is empty.
     */
    public static String getTargetPath(BackupEntry backEntry, MoveFileEntry.CShotSubEntry task) {
        String targetPath = null; // target file absolute path
        String filePath = backEntry.mFilePath;
        String selfAlbumName = task.getSelfAlbumName();
        String folderName = task.getAlbumPath();
        boolean cameraFolder = task.isCameraAlbum();
        String bucketId = task.getBucketId();
        String rootPath = "";
        // Root choice: with a bucket id and album path, use the album path's storage root;
        // otherwise use internal storage for a self album. If neither gives a root, the source
        // file's own root is used.
        if (bucketId != null && !bucketId.isEmpty() && !isEmpty(folderName)) {
            rootPath = OplusEnvironment.getRootPath(folderName);
        } else {
            if (!isEmpty(selfAlbumName)) {
                rootPath = OplusEnvironment.getInternalPath();
            }
        }
        if (isEmpty(rootPath)) {
            rootPath = OplusEnvironment.getRootPath(filePath);
        }
        if (DatabaseUtils.isCShotIdValid(backEntry.mCshotId)) {
            // A burst moved to an ordinary album, neither self nor camera, is released:
            // mTargetCshotId becomes 0 and the file is placed in the album folder like a normal
            // file.
            if (isEmpty(selfAlbumName) && !cameraFolder) {
                GLog.d(TAG, "getTargetPath, release cshot");
                if (isEmpty(folderName)) {
                    GLog.w(TAG, "getTargetPath, albumPath is empty!");
                    return targetPath;
                }
                backEntry.bucketName = folderName.substring(folderName.lastIndexOf(File.separator) + 1);
                // The album path is rebased onto the chosen root; with root /r and album
                // /r/Pictures/A this gives /r/Pictures/A. If the album is under no known root,
                // stripRootPath yields "" and the folder is the root itself.
                String destBucketPath = rootPath + stripRootPath(folderName);
                backEntry.mBucketId = FilePathUtils.getBucketIdWithParentPath(destBucketPath);
                backEntry.mTargetCshotId = 0;
                targetPath = destBucketPath;
            } else {
                int flatCshot = DatabaseUtils.getFlatCShotIdFromFilePath(backEntry.mFilePath);
                String selfAlbumName1 = task.getSelfAlbumName(); // self album
                String folderName1 = task.getAlbumPath(); // non-self album
                boolean cameraFolder1 = task.isCameraAlbum();
                String bucketId1 = task.getBucketId();
                // When the entry's burst id equals the id derived from its own path, the file goes
                // directly into the camera folder or self album. Its new burst id is then derived
                // again from the target file path.
                if (backEntry.mCshotId == flatCshot) {
                    GLog.d(TAG, "getCShotPath, keep flat cshot");
                    if (cameraFolder1) {
                        targetPath = Dir.getCAMERA().getAbsolutePath(rootPath);
                        backEntry.bucketName = folderName1.substring(
                                folderName1.lastIndexOf(File.separator) + 1);
                    } else {
                        targetPath = SelfAlbumHelper.getSelfAlbumDir(bucketId1, rootPath, selfAlbumName1);
                        backEntry.bucketName = selfAlbumName1;
                    }
                    backEntry.mBucketId = FilePathUtils.getBucketIdWithParentPath(targetPath);
                    backEntry.mTargetCshotId = DatabaseUtils.getFlatCShotIdFromFilePath(targetPath + File.separator
                            + FilePathUtils.getFileName(backEntry.mFilePath));
                } else {
                    GLog.d(TAG, "getCShotPath, keep cshot");
                    // Otherwise the burst keeps its own subfolder. The folder is named by the
                    // updated time mapped to this burst id, or else by the name of the source
                    // file's parent folder.
                    HashMap<Long, Long> updateCShotMap = task.getUpdateCShotTimeMap();
                    if (updateCShotMap != null && !updateCShotMap.isEmpty() && updateCShotMap.
                            containsKey(backEntry.mCshotId)) {
                        long updateTime = updateCShotMap.get(backEntry.mCshotId);
                        GLog.d(TAG, "getCShotPath, update cshot time " + updateTime);
                        backEntry.bucketName = String.valueOf(updateTime);
                    } else {
                        String bucketFolder = "";
                        // Example: /a/b/IMG.jpg gives oldPath /a/b and bucketFolder b. For
                        // /b/IMG.jpg the second slash is at index 0, so bucketFolder stays empty.
                        int slashFirst = backEntry.mFilePath.lastIndexOf(File.separator);
                        if (slashFirst > 0) {
                            String oldPath = backEntry.mFilePath.substring(0, slashFirst);
                            int slashSecond = oldPath.lastIndexOf(File.separator);
                            if (slashSecond > 0) {
                                bucketFolder = oldPath.substring(slashSecond + 1);
                            }
                        }
                        backEntry.bucketName = bucketFolder;
                    }
                    if (cameraFolder1) {
                        targetPath = Dir.getCAMERA_CSHOT().makePath(rootPath, backEntry.bucketName);
                    } else {
                        // Burst folder inside a self album: <selfAlbum>/Cshot/<bucketName>,
                        // resolved by SelfAlbumHelper under the chosen root.
                        String cameraSelfAlbum = selfAlbumName1 + File.separator + "Cshot" + File.separator
                                + backEntry.bucketName;
                        targetPath = SelfAlbumHelper.getSelfAlbumDir(bucketId1, rootPath, cameraSelfAlbum);
                    }
                    backEntry.mBucketId = FilePathUtils.getBucketIdWithParentPath(targetPath);
                    // The new burst id is the target folder's bucket id, widened to long, so every
                    // file moved into that folder gets the same id.
                    backEntry.mTargetCshotId = backEntry.mBucketId;
                }
            }
        } else if (!isEmpty(selfAlbumName)) {
            backEntry.bucketName = selfAlbumName;
            String destBucketPath = SelfAlbumHelper.getSelfAlbumDir(bucketId, rootPath, selfAlbumName);
            backEntry.mBucketId = FilePathUtils.getBucketIdWithParentPath(destBucketPath);
            targetPath = destBucketPath;
        } else { // to target normal album
            if (isEmpty(folderName)) {
                GLog.w(TAG, "getTargetPath, albumPath is empty!");
                return targetPath;
            }
            backEntry.bucketName = folderName.substring(
                    folderName.lastIndexOf(File.separator) + 1, folderName.length());
            String destBucketPath = rootPath + stripRootPath(folderName);
            backEntry.mBucketId = FilePathUtils.getBucketIdWithParentPath(destBucketPath);
            targetPath = destBucketPath;
        }
        // The file name is kept unchanged; only the folder changes.
        targetPath = targetPath + File.separator + FilePathUtils.getFileName(backEntry.mFilePath);
        return targetPath;
    }

    /**
     * Reads the cursor's current row, so the cursor must already be positioned on a row. It
     * returns null when task is null, before touching the cursor.
     */
    @SuppressLint("Range")
    public static BackupEntry buildEntryFromGalleryMedia(Cursor filesCursor, MoveFileEntry.CShotSubEntry task) {
        if (task == null) {
            return null;
        }
        int type = task.getType();
        task.getSetId();
        BackupEntry entry = new BackupEntry();
        entry.mId = filesCursor.getInt(filesCursor.getColumnIndex("_id"));
        entry.mMediaId = filesCursor.getInt(filesCursor.getColumnIndex("media_id"));
        entry.mTitle = filesCursor.getString(filesCursor.getColumnIndex("title"));
        entry.mDisplayName = filesCursor.getString(
                filesCursor.getColumnIndex("_display_name"));
        entry.mFilePath = filesCursor.getString(filesCursor.getColumnIndex("_data"));
        entry.dateAdded = filesCursor.getLong(
                filesCursor.getColumnIndex("date_added"));
        entry.mDateModify = filesCursor.getLong(
                filesCursor.getColumnIndex("date_modified"));
        entry.mDateTaken = filesCursor.getLong(
                filesCursor.getColumnIndex("datetaken"));
        entry.mWidth = filesCursor.getInt(filesCursor.getColumnIndex("width"));
        entry.mHeight = filesCursor.getInt(filesCursor.getColumnIndex("height"));
        entry.mSize = filesCursor.getLong(filesCursor.getColumnIndex("_size"));
        entry.mimeType = filesCursor.getString(
                filesCursor.getColumnIndex("mime_type"));
        entry.mOrientation = filesCursor.getInt(
                filesCursor.getColumnIndex("orientation"));
        entry.mMediaType = filesCursor.getInt(filesCursor.getColumnIndex("media_type"));
        entry.mTagFlags = filesCursor.getInt(filesCursor.getColumnIndex("tagflags"));
        entry.mExtTagFlags = filesCursor.getLong(filesCursor.getColumnIndex("ext_tag_flags"));
        entry.mCshotId = filesCursor.getLong(filesCursor.getColumnIndex("cshot_id"));
        entry.mDuration = filesCursor.getInt(filesCursor.getColumnIndex("duration"));
        // Must follow the reads above, since getTargetPath uses mFilePath and mCshotId and
        // overwrites the bucket fields.
        entry.mTargetFilePath = getTargetPath(entry, task);
        entry.mType = type;
        // Each new entry starts in state 0.
        entry.mState = 0;
        return entry;
    }

    /**
     * Returns the album path of the media set at the given path.
     * @return the album path, or an empty string if the media set is not found
     */
    public static String getAlbumPath(Path albumPath) {
        // Resolves the folder from the first cover item's file path. With no usable cover path, or
        // when the set's path is an OTG file, it falls back to BucketHelper using the path suffix;
        // otherwise it prefixes the internal storage root.
        String inPath = "";
        MediaSet mediaSet = DataManager.getMediaSet(albumPath);
        if (mediaSet != null) {
            String mediaPath = null;
            List<MediaItem> mediaItems = mediaSet.getCoverItems();
            if (mediaItems != null && !mediaItems.isEmpty()) {
                String filePath = mediaItems.get(0).getFilePath();
                if (filePath != null) {
                    mediaPath = BucketHelper.getBucketPathFromData(filePath);
                }
                if (GProperty.DEBUG) {
                    GLog.d(TAG, "getMediaSetPath mediaPath: " + mediaPath + " mediaName: " + mediaSet.getName());
                }
            }
            if (isEmpty(mediaPath) || OplusEnvironment.isOtgFile(albumPath.toString())) {
                inPath = BucketHelper.getAlbumPath(albumPath.getSuffix());
            } else {
                inPath = OplusEnvironment.getInternalPath() + mediaPath;
            }
        }
        return inPath;
    }

    /**
     * Only null and zero-length count as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String path) {
        return path == null || path.isEmpty();
    }

    /**
     * Load backup entry.
     * @param item media item
     * @param task move sub-task entry
     * @return the backup entry instance
     */
    public static BackupEntry loadBackupEntryForQuickCShot(MediaItem item, MoveFileEntry.CShotSubEntry task) {
        // Same result as buildEntryFromGalleryMedia but read from a MediaItem. mId stays 0, and
        // the display name is taken from the computed target path rather than from the item.
        if (task == null) {
            return null;
        }
        int type = task.getType();
        task.getSetId();
        BackupEntry entry = new BackupEntry();
        entry.mMediaId = item.getMediaId();
        entry.mFilePath = item.getFilePath();
        entry.dateAdded = (item.getDateAddedInSec());
        entry.mDateModify = (item.getDateModifiedInSec());
        entry.mDateTaken = (item.getDateTakenInMs());
        entry.mWidth = (item.getWidth());
        entry.mHeight = (item.getHeight());
        entry.mSize = (item.getFileSize());
        entry.mimeType = (item.getMimeType());
        entry.mOrientation = (item.getRotation());
        entry.mMediaType = (item.getMediaType());
        entry.mTagFlags = (item.getTagFlags());
        entry.mExtTagFlags = (item.getExtTagFlagsAsLong());
        entry.mCshotId = (item.getCShotID());
        entry.mDuration = (item.getDuration());
        entry.mBucketId = (item.getBucketId());
        entry.bucketName = (item.getBucketName());
        entry.resolution = (item.getResolution());
        entry.mTitle = (item.getName());
        entry.mTargetFilePath = getTargetPath(entry, task);
        entry.mDisplayName = FilePathUtils.getDisplayName(entry.mTargetFilePath);
        entry.mType = type;
        entry.mState = 0;
        return entry;
    }

    /**
     * Builds an entry for a rename in place: the target comes from
     * FilePathUtils.getTargetPathForRename, and mType and mState stay 0.
     */
    public static BackupEntry loadBackupEntryForRename(MediaItem item, String targetName) {
        BackupEntry entry = new BackupEntry();
        entry.mMediaId = item.getMediaId();
        entry.mFilePath = item.getFilePath();
        entry.dateAdded = (item.getDateAddedInSec());
        entry.mDateModify = (item.getDateModifiedInSec());
        entry.mDateTaken = (item.getDateTakenInMs());
        entry.mWidth = (item.getWidth());
        entry.mHeight = (item.getHeight());
        entry.mSize = (item.getFileSize());
        entry.mimeType = (item.getMimeType());
        entry.mOrientation = (item.getRotation());
        entry.mMediaType = (item.getMediaType());
        entry.mTagFlags = (item.getTagFlags());
        entry.mExtTagFlags = (item.getExtTagFlagsAsLong());
        entry.mCshotId = (item.getCShotID());
        entry.mDuration = (item.getDuration());
        entry.mBucketId = (item.getBucketId());
        entry.bucketName = (item.getBucketName());
        entry.resolution = (item.getResolution());
        // The title keeps the item's own name when getSupportFormat(1024) returns 1024, and takes
        // targetName otherwise.
        if (item.getSupportFormat(1024) == 1024) {
            entry.mTitle = (item.getName());
        } else {
            entry.mTitle = (targetName);
        }
        entry.mTargetFilePath = FilePathUtils.getTargetPathForRename(entry.mFilePath, targetName);
        entry.mDisplayName = FilePathUtils.getDisplayName(entry.mTargetFilePath);
        return entry;
    }

    /**
     * Writes targetPath into the target column of rows in table type 14 whose _data equals
     * mFilePath. The entry's own fields change only if at least one row was updated; any exception
     * is logged and gives false.
     */
    public boolean updateTargetPath(final String targetPath) {
        try {
            String name = FilePathUtils.getFileName(targetPath);
            // double quotes inside the quoted literal are escaped by doubling them
            String quotedFilePath = String.valueOf(mFilePath).replace("\"", "\"\"");
            UpdateReq updateReq = new UpdateReq.Builder().setDaoType(0)
                    .setTableType(14)
                    .setWhere("_data == \"" + quotedFilePath + "\"")
                    .setConvert(new IConvert() {
                        @Override
                        public Object convert(Object ct) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("target", targetPath);
                            return contentValues;
                        }
                    }).build();
            int updatedCount = updateReq.exec().intValue();
            if (updatedCount > 0) {
                this.mTargetFilePath = targetPath;
                // Unlike the loaders, the display name here comes from FilePathUtils.getFileName.
                this.mDisplayName = name;
                return true;
            }
        } catch (Exception e) {
            GLog.w(TAG, "updateTargetPath, error: " + e);
        }
        return false;
    }

    /**
     * Comparison ignores case, so paths differing only in letter case count as unchanged. A null
     * target counts as changed, and mFilePath must be non-null.
     */
    public boolean isFilePathChanged() {
        return !this.mFilePath.equalsIgnoreCase(mTargetFilePath);
    }
}
