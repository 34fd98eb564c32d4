/*
 * Static helpers that fill Android ContentValues for MediaStore rows, deriving title, display
 * name, relative path and bucket fields from a file's absolute path through FilePathUtils.
 * builderMediaStoreContentValues is the main entry point. It either copies the caller's values or
 * picks the image or video builder. It then marks the row pending and strips keys that should not
 * reach the insert. getContentValuesIsPendingFalse yields the single-column update that clears
 * that flag, and verifyMediaStoreUpdatedValues trims the DATA column from update values on newer
 * platforms.
 */
package com.oplus.gallery.foundation.fileaccess.helper;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import com.oplus.gallery.foundation.fileaccess.data.NewFileRequest;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;

/**
 * This class for data trans methods
 *
 */
public final class ContentValuesHelper {

    /**
     * Log tag for the error lines written when builderMediaStoreContentValues drops a disallowed
     * key.
     */
    private static final String TAG = "ContentValuesHelper";

    /**
     * Values written to the IS_PENDING column: 1 when a new row is built for insertion, 0 in the
     * update that clears the flag.
     */
    public static final int IS_PENDING_TRUE = 1;
    public static final int IS_PENDING_FALSE = 0;

    /**
     * @return ContentValues
     */
    public static ContentValues getContentValuesIsPendingFalse() {
        // The result holds only IS_PENDING = 0, so applying it as an update changes nothing else
        // on the row.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.IS_PENDING, IS_PENDING_FALSE);
        return values;
    }

    /**
     * @param context context
     * @param request NewFileRequest
     * @return ContentValues
     */
    public static ContentValues builderMediaStoreContentValues(Context context, NewFileRequest request) {
        // Stays null when the request carries no values; otherwise the caller's values are copied,
        // so the removals below do not alter the request's own ContentValues.
        ContentValues contentvalues = null;
        if (request.getContentValues() != null) {
            contentvalues = new ContentValues(request.getContentValues());
        }

        // A null Boolean means the request did not say whether the file is an image or a video,
        // and the type is resolved below.
        Boolean isImage = request.isImage();
        File file = request.getFile();

        String filePath = file.getAbsolutePath();
        if (isImage == null) {
            // Anything MediaStoreUriHelper does not report as a video is treated as an image, so
            // unknown types take the image path.
            isImage = MediaStoreUriHelper.isVideo(context, filePath) ? false : true;
        }

        // If contentValues is not provided
        if (contentvalues == null) {
            // isImage is non-null here because the null case was resolved above, so unboxing
            // cannot throw.
            if (isImage) {
                contentvalues = builderMediaStoreImageContentValues(file);
            } else {
                contentvalues = builderMediaStoreVideoContentValues(file);
            }
        } else {
            // When the caller supplied values, only the three path-derived columns are
            // overwritten; timestamps, bucket and size fields stay as the caller gave them.
            String displayName = FilePathUtils.getDisplayName(filePath);
            String title = FilePathUtils.getTitle(filePath);

            contentvalues.put(MediaStore.Files.FileColumns.RELATIVE_PATH, FilePathUtils.getRelativePath(filePath));
            contentvalues.put(MediaStore.Files.FileColumns.TITLE, title);
            contentvalues.put(MediaStore.Files.FileColumns.DISPLAY_NAME, displayName);
        }

        // Set unconditionally, overriding any IS_PENDING the caller passed, so every row built
        // here starts as pending.
        contentvalues.put(MediaStore.Files.FileColumns.IS_PENDING, IS_PENDING_TRUE);
        // Remove the special fields.
        contentvalues.remove(MediaStore.Files.FileColumns.IS_TRASHED);
        // Removed on both branches, so a DATA path or trashed flag in caller values never reaches
        // the insert.
        contentvalues.remove(MediaStore.MediaColumns.DATA);

        if (!contentvalues.containsKey(MediaStore.Files.FileColumns.MIME_TYPE)) {
            contentvalues.put(MediaStore.Files.FileColumns.MIME_TYPE, (isImage ? "image/*" : "video/*"));
        }

        // This and the next two checks each drop one non-MediaStore key and log it as an error, so
        // stray keys from other tables do not end up in the insert.
        if (contentvalues.containsKey("cshot_id")) {
            contentvalues.remove("cshot_id");
            GLog.e(TAG, "builderMediaStoreContentValues  insert  MediaStore Should not contain cshot_id");
        }

        if (contentvalues.containsKey("tagflags")) {
            contentvalues.remove("tagflags");
            GLog.e(TAG, "builderMediaStoreContentValues insert MediaStore Should not contain tagflags");
        }

        if (contentvalues.containsKey("invalid")) {
            contentvalues.remove("invalid");
            GLog.e(TAG, "builderMediaStoreContentValues insert MediaStore Should not contain invalid");
        }

        return contentvalues;
    }

    /**
     * @param originContentValues originContentValues
     * @return ContentValues
     */
    public static ContentValues verifyMediaStoreUpdatedValues(ContentValues originContentValues) {
        // No copy is made: the argument itself is changed and returned, so the caller's object
        // loses DATA too.
        ContentValues updatedValues = originContentValues;

        // Below Android R the values pass through untouched, DATA included.
        if (ApiLevelUtil.isAtLeastAndroidR()) {
            updatedValues.remove(MediaStore.MediaColumns.DATA);
        }

        return updatedValues;
    }

    /**
     * @param file file
     * @return ContentValues
     */
    public static ContentValues createMakeDirsContentValues(File file) {
        // Builds values for a directory entry, so the directory's own name is appended to its
        // parent's relative path.
        String filePath = file.getAbsolutePath();

        String fileDisplayName = FilePathUtils.getDisplayName(filePath);
        String title = FilePathUtils.getTitle(filePath);
        String relativePath = FilePathUtils.getRelativePath(filePath);

        ContentValues values = new ContentValues();
        if (relativePath != null) {
            // If getRelativePath gave "DCIM/" and the display name were "Album", the column would
            // become "DCIM/Album/"; each field is skipped rather than stored when its helper
            // returns null.
            values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, relativePath + fileDisplayName + "/");
        }
        if (fileDisplayName != null) {
            values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, fileDisplayName);
        }
        if (title != null) {
            values.put(MediaStore.Files.FileColumns.TITLE, title);
        }
        return values;
    }

    /**
     * @param file file
     * @return ContentValues
     */
    public static ContentValues builderLocalMediaImageContentValues(File file) {
        // dateTaken is in milliseconds while the modified and added columns are in whole seconds;
        // integer division truncates, so 5123 ms becomes 5.
        long dateTaken = System.currentTimeMillis();
        long dateModified = dateTaken / 1000;

        String filePath = file.getAbsolutePath();

        String relativePath = FilePathUtils.getRelativePath(filePath);
        String fileDisplayName = FilePathUtils.getDisplayName(filePath);
        String title = FilePathUtils.getTitle(filePath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.TITLE, title);
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, fileDisplayName);
        values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, relativePath);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, dateModified);
        values.put(MediaStore.Files.FileColumns.DATE_ADDED, dateModified);
        // Unlike the MediaStore image builder, this variant stores the absolute path in DATA; it
        // stores no SIZE.
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, FilePathUtils.getBucketId(file));
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, FilePathUtils.getBucketName(file));
        return values;
    }

    /**
     * @param file file
     * @return ContentValues
     */
    public static ContentValues builderLocalStoreVideoContentValues(File file) {
        // Same columns as the local image builder except that DATA is absent and SIZE is added.
        long dateTaken = System.currentTimeMillis();
        long dateModified = dateTaken / 1000;

        String filePath = file.getAbsolutePath();

        String relativePath = FilePathUtils.getRelativePath(filePath);
        String fileDisplayName = FilePathUtils.getDisplayName(filePath);
        String title = FilePathUtils.getTitle(filePath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.TITLE, title);
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, fileDisplayName);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, dateModified);
        values.put(MediaStore.Files.FileColumns.DATE_ADDED, dateModified);
        values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, relativePath);
        // The size is read when the values are built, so it reflects the file's length at that
        // moment, not after later writes.
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, FilePathUtils.getBucketId(file));
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, FilePathUtils.getBucketName(file));
        return values;
    }

    /**
     * @param file file
     * @return ContentValues
     */
    public static ContentValues builderMediaStoreImageContentValues(File file) {
        // Same as builderLocalMediaImageContentValues but without DATA, so the row's location is
        // given only by RELATIVE_PATH and DISPLAY_NAME; it is used when the request carries no
        // values.
        long dateTaken = System.currentTimeMillis();
        long dateModified = dateTaken / 1000;

        String filePath = file.getAbsolutePath();

        String relativePath = FilePathUtils.getRelativePath(filePath);
        String fileDisplayName = FilePathUtils.getDisplayName(filePath);
        String title = FilePathUtils.getTitle(filePath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.TITLE, title);
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, fileDisplayName);
        values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, relativePath);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, dateModified);
        values.put(MediaStore.Files.FileColumns.DATE_ADDED, dateModified);
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, FilePathUtils.getBucketId(file));
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, FilePathUtils.getBucketName(file));
        return values;
    }

    /**
     * @param file file
     * @return ContentValues
     */
    public static ContentValues builderMediaStoreVideoContentValues(File file) {
        // Used for the video case when the request carries no values; it includes SIZE from the
        // file, which the image variant omits.
        long dateTaken = System.currentTimeMillis();
        long dateModified = dateTaken / 1000;

        String filePath = file.getAbsolutePath();

        String relativePath = FilePathUtils.getRelativePath(filePath);
        String fileDisplayName = FilePathUtils.getDisplayName(filePath);
        String title = FilePathUtils.getTitle(filePath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.TITLE, title);
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, fileDisplayName);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, dateModified);
        values.put(MediaStore.Files.FileColumns.DATE_ADDED, dateModified);
        values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, relativePath);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, FilePathUtils.getBucketId(file));
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, FilePathUtils.getBucketName(file));
        return values;
    }
}
