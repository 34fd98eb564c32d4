/*
 * Maps file paths and request objects to MediaStore content URIs and row ids, choosing the
 * collection (images, video, audio, downloads or files) on the volume that FilePathUtils derives
 * from each path. Request-based getUri overloads use the request's own URI when it has one;
 * otherwise they resolve image-or-video, then look up the row id by matching the _data column and
 * append it to the collection URI. Numeric type codes 1, 2 and 3 select images, audio and video,
 * and any other code selects the generic files collection. Failed queries are logged and turn into
 * null results rather than exceptions.
 */
package com.oplus.gallery.foundation.fileaccess.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.oplus.gallery.addon.media.MediaFileTypeWrapper;
import com.oplus.gallery.addon.media.MediaFileWrapper;
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider;
import com.oplus.gallery.foundation.fileaccess.data.CopyFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.NewFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.RenameToFileRequest;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.standard_lib.app.multiapp.MultiAppUtils;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

public final class MediaStoreUriHelper {
    private static final String TAG = "MediaStoreUriHelper, MediaStoreAccessImp";

    /**
     * Builds Bundle query arguments for the Bundle form of ContentResolver.query, matching _data
     * exactly. MATCH_INCLUDE for trashed and pending makes rows in those states visible; a plain
     * selection query would skip them.
     */
    public static Bundle createTrashedPendingQueryArgs(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_INCLUDE);
        bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, "_data = ?");
        bundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, new String[]{filePath});
        bundle.putInt(MediaStore.QUERY_ARG_MATCH_PENDING, MediaStore.MATCH_INCLUDE);
        return bundle;
    }

    /**
     * Returns the _ID of the first row whose _data equals the system form of the path, or null
     * when nothing matches or the query throws. fileType picks the collection through
     * getMediaContentUri(String, int).
     */
    public static String getMediaIdByPath(Context context, String path, int fileType) {
        String newPath = MultiAppUtils.convertToSystemPath(path);
        // On Android R and later, a path containing ".trashed-" is treated as a trashed item and
        // queried with the Bundle arguments so the trashed row is found.
        boolean isTrashed = ApiLevelUtil.isAtLeastAndroidR() && newPath.contains(".trashed-");
        Cursor cursor = null;
        String mediaId = null;
        try {
            long start = System.currentTimeMillis();
            Uri uri = getMediaContentUri(newPath, fileType);
            String[] projection = {MediaStore.MediaColumns._ID};
            if (isTrashed) {
                cursor = context.getContentResolver().query(uri, projection, createTrashedPendingQueryArgs(newPath), null);
            } else {
                String selection = MediaStore.MediaColumns.DATA + " = ? ";
                String[] selectionArgs = {newPath};
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            }
            // Only the first matching row is used; any duplicates on the same path are ignored.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                mediaId = cursor.getString(0);
                GLog.d(TAG, "getMediaId cost time = " + GLog.getTime(start) + ", mediaId = " + mediaId + ", fileType = " + fileType);
            }
        } catch (Exception exception) {
            GLog.e(TAG, "getMediaId", exception);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return mediaId;
    }

    /**
     * Picks the audio, image or video collection from the file's extension-based type. Returns
     * null for an empty path, an unrecognised type, or a type in none of those three groups.
     */
    public static Uri getContentUriByPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        Uri uri = null;

        MediaFileTypeWrapper mediaFileTypeWrapper = MediaFileWrapper.getFileType(filePath);
        if (mediaFileTypeWrapper == null) {
            return null;
        }
        if (MediaFileWrapper.isAudioFileType(mediaFileTypeWrapper.fileType)) {
            uri = getAudioContentUri(filePath);
        } else if (MediaFileWrapper.isImageFileType(mediaFileTypeWrapper.fileType)) {
            uri = getImageContentUri(filePath);
        } else if (MediaFileWrapper.isVideoFileType(mediaFileTypeWrapper.fileType)) {
            uri = getVideoContentUri(filePath);
        }
        return uri;
    }

    public static Uri getAudioContentUri(String path) {
        if (path == null) {
            return null;
        }
        return MediaStore.Audio.Media.getContentUri(FilePathUtils.getSystemVolumeName(path));
    }

    /**
     * Falls back to an audio-collection lookup (type 2) when no media id is supplied; null if the
     * id still cannot be found.
     */
    public static Uri getMusicUri(Context context, String path, String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            mediaId = getMediaIdByPath(context, path, 2);
        }

        return TextUtils.isEmpty(mediaId) ? null : Uri.withAppendedPath(getAudioContentUri(path), mediaId);
    }

    public static Uri getVideoContentUri(String path) {
        if (path == null) {
            return null;
        }
        return MediaStore.Video.Media.getContentUri(FilePathUtils.getSystemVolumeName(path));
    }

    /**
     * Decides by file type first and queries MediaStore only when that classification throws. A
     * null type returns false without a query.
     */
    public static boolean isVideo(Context context, String filePath) {
        boolean isVideo = false;
        try {
            MediaFileTypeWrapper mediaFileTypeWrapper = MediaFileWrapper.getFileType(filePath);
            if (mediaFileTypeWrapper == null) {
                return false;
            }
            isVideo = MediaFileWrapper.isVideoFileType(mediaFileTypeWrapper.fileType);
        } catch (Exception ex) {
            // 从媒体库查询MediaType
            Cursor cursor = null;
            // Stays -1 when the row is missing or the query fails, so those cases report
            // not-video.
            int mediaType = -1;
            try {
                long start = System.currentTimeMillis();
                Uri uri = getFileContentUri(filePath);
                String[] projection = {MediaStore.Files.FileColumns.MEDIA_TYPE};
                String selection = MediaStore.MediaColumns.DATA + " = ? ";
                String[] selectionArgs = {filePath};
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    mediaType = cursor.getInt(0);
                    GLog.d(TAG, "getMediaType  mediaType = " + mediaType);
                    GLog.d(TAG, "getMediaType cost time = " + GLog.getTime(start));
                }
            } catch (Exception exception) {
                GLog.e(TAG, "getMediaType", exception);
            } finally {
                IOUtils.closeQuietly(cursor);
            }
            // media_type: 3
            isVideo = mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        }

        return isVideo;
    }

    /**
     * No null check on path here, unlike getVideoContentUri; mediaId is appended as given.
     */
    public static Uri getVideoUri(String path, String mediaId) {
        return Uri.withAppendedPath(MediaStore.Video.Media.getContentUri(FilePathUtils.getSystemVolumeName(path)), mediaId);
    }

    /**
     * An explicit flag wins. Otherwise anything not classified as video counts as an image,
     * including audio or unknown files. For example, null plus a path isVideo rejects gives true.
     */
    public static boolean resolveIsImage(Context context, Boolean isImage, String filePath) {
        return isImage == null ? !isVideo(context, filePath) : isImage;
    }

    /**
     * Returns 0 for null values, a missing key, or a non-positive timestamp, so callers can treat
     * 0 as "not provided".
     */
    public static long getDateModifiedFromContentValue(ContentValues values) {
        if (values != null) {
            Long dateModified = values.getAsLong(MediaStore.MediaColumns.DATE_MODIFIED);
            if (dateModified != null && dateModified > 0) {
                return dateModified;
            }
        }
        return 0;
    }

    public static Uri getDownloadContentUri(String path) {
        if (path == null) {
            return null;
        }
        return MediaStore.Downloads.getContentUri(FilePathUtils.getSystemVolumeName(path));
    }

    public static Uri getFileContentUri(String originFilePath) {
        if (originFilePath == null) {
            return null;
        }
        return MediaStore.Files.getContentUri(FilePathUtils.getSystemVolumeName(originFilePath));
    }

    /**
     * Uses the global ContextGetter context. An empty or null _data value is handled like a
     * missing row, giving null. The finally block logs the elapsed time on every path, including
     * the early return.
     */
    @Nullable
    public static String getFilePathByUri(Uri uri) {
        String path = null;
        long start = System.currentTimeMillis();
        try (Cursor curFileCursor = ContextGetter.context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null)) {
            if (curFileCursor != null && curFileCursor.moveToFirst()) {
                path = curFileCursor.getString(0);
                if (!TextUtils.isEmpty(path)) {
                    return path;
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "getFilePathByUri, error: ", e);
        } finally {
            GLog.d(TAG, "getFilePathByUri, cost time = " + (System.currentTimeMillis() - start));
        }
        GLog.e(TAG, "getFilePathByUri fail return null, uri is " + uri);
        return null;
    }

    /**
     * Builds a files-collection URI from an explicit volume name instead of deriving it from a
     * path.
     */
    public static Uri getFileUriByVolume(String volumeName, String mediaId) {
        return Uri.withAppendedPath(MediaStore.Files.getContentUri(volumeName), mediaId);
    }

    public static Uri getImageContentUri(String path) {
        if (path == null) {
            return null;
        }
        return MediaStore.Images.Media.getContentUri(FilePathUtils.getSystemVolumeName(path));
    }

    public static Uri getImageUri(String path, String mediaId) {
        return Uri.withAppendedPath(MediaStore.Images.Media.getContentUri(FilePathUtils.getSystemVolumeName(path)), mediaId);
    }

    /**
     * A URI already set on the request is returned unchanged. Otherwise isImage is required, and a
     * null flag throws a RuntimeException. With the flag always non-null, resolveIsImage never
     * falls back to querying MediaStore here.
     */
    public static Uri getInsertContentUri(Context context, NewFileRequest newFileRequest) {
        if (newFileRequest == null) {
            return null;
        }
        Uri uri = newFileRequest.getContentUri();
        if (uri == null) {
            if (newFileRequest.isImage() == null) {
                GLog.e(TAG, "error getInsertContentUri when uri is null isImage cannot null");
                throw new RuntimeException("error getInsertContentUri when uri is null isImage cannot null");
            }
            String filePath = newFileRequest.getFilePath();
            uri = getInsertContentUri(filePath, resolveIsImage(context, newFileRequest.isImage(), filePath));
        }
        GLog.d(TAG, "getInsertContentUri newFileRequest uri = " + uri);
        return uri;
    }

    /**
     * Defaults to 0 when values are null or carry no IS_TRASHED entry.
     */
    public static int getIsTrashedFromContentValue(ContentValues values) {
        if (values != null) {
            Integer isTrashed = values.getAsInteger(MediaStore.MediaColumns.IS_TRASHED);
            if (isTrashed != null) {
                return isTrashed;
            }
        }
        return 0;
    }

    public static Uri getMediaContentUri(String path, boolean isImage) {
        return isImage ? getImageContentUri(path) : getVideoContentUri(path);
    }

    /**
     * The id lookup uses code 1 or 3 to match the collection chosen by isImage. Returns null if no
     * id is found or the path is null, since the content URI is then null.
     */
    public static Uri getMediaUri(Context context, String path, String mediaId, boolean isImage) {
        Uri uri = getMediaContentUri(path, isImage);
        if (TextUtils.isEmpty(mediaId)) {
            mediaId = getMediaIdByPath(context, path, isImage ? 1 : 3);
        }
        return TextUtils.isEmpty(mediaId) || uri == null ? null : Uri.withAppendedPath(uri, mediaId);
    }

    /**
     * mediaType drives both the collection and the id lookup, so both stay on the same table; an
     * unknown code uses the files collection. A missing id yields null.
     */
    public static Uri getMediaUri(Context context, String fileRequest, String mediaId, int mediaType) {
        Uri uri = getMediaContentUri(fileRequest, mediaType);
        if (TextUtils.isEmpty(mediaId)) {
            mediaId = getMediaIdByPath(context, fileRequest, mediaType);
        }
        if (!TextUtils.isEmpty(mediaId)) {
            uri = Uri.withAppendedPath(uri, mediaId);
        } else {
            uri = null;
        }
        GLog.d(TAG, "getUri getMediaUri uri = " + uri);
        return uri;
    }

    /**
     * Codes follow the same scheme as getMediaIdByPath: 1 image, 3 video, 2 audio, anything else
     * files.
     */
    public static Uri getMediaContentUri(String path, int offsetMediaType) {
        Uri uri;
        // 1: image, 3: video, 2: audio
        switch (offsetMediaType) {
            case 1:
                uri = getImageContentUri(path);
                break;
            case 3:
                uri = getVideoContentUri(path);
                break;
            case 2:
                uri = getAudioContentUri(path);
                break;
            default:
                uri = getFileContentUri(path);
                break;
        }
        return uri;
    }

    /**
     * Request-based resolution: a URI on the request wins; otherwise the path, media id and image
     * flag produce one through getMediaUri.
     */
    public static Uri getUri(Context context, OpenFileRequest newFileRequest) {
        if (newFileRequest == null) {
            return null;
        }
        Uri uri = newFileRequest.getUri();
        if (uri == null) {
            String filePath = newFileRequest.getFilePath();
            boolean isImage = resolveIsImage(context, newFileRequest.isImage(), filePath);
            uri = getMediaUri(context, filePath, newFileRequest.getMediaId(), isImage);
        }
        return uri;
    }

    /**
     * Resolves from the source path, since the request's URI, if any, names the item being copied.
     */
    public static Uri getUri(Context context, CopyFileRequest copyFileRequest) {
        if (copyFileRequest == null) {
            return null;
        }
        Uri uri = copyFileRequest.getUri();
        if (uri == null) {
            String srcFilePath = copyFileRequest.getSrcFilePath();
            boolean isImage = resolveIsImage(context, copyFileRequest.isImage(), srcFilePath);
            uri = getMediaUri(context, srcFilePath, copyFileRequest.getMediaId(), isImage);
        }
        GLog.d(TAG, "getUri CopyFileRequest uri = " + uri);
        return uri;
    }

    /**
     * A missing URI and a missing file together give null; otherwise the file's absolute path
     * drives resolution.
     */
    public static Uri getUri(Context context, DeleteFileRequest deleteFileRequest) {
        if (deleteFileRequest == null) {
            return null;
        }
        Uri uri = deleteFileRequest.getUri();
        if (uri == null) {
            File file = deleteFileRequest.getFile();
            if (file == null) {
                GLog.d(TAG, "getUri the file is null ");
                return null;
            }
            boolean isImage = resolveIsImage(context, deleteFileRequest.isImage(), file.getAbsolutePath());
            uri = getMediaUri(context, file, deleteFileRequest.getMediaId(), isImage);
        }
        GLog.d(TAG, "getUri DeleteFileRequest uri = " + uri);
        return uri;
    }

    /**
     * Thin overload that resolves via the file's absolute path.
     */
    public static Uri getMediaUri(Context context, File file, String fileId, boolean isImage) {
        return getMediaUri(context, file.getAbsolutePath(), fileId, isImage);
    }

    /**
     * Same resolution as for copies, keyed on the source path of the rename.
     */
    public static Uri getUri(Context context, RenameToFileRequest renameToFileRequest) {
        if (renameToFileRequest == null) {
            return null;
        }
        Uri uri = renameToFileRequest.getUri();
        if (uri == null) {
            String srcFilePath = renameToFileRequest.getSrcFilePath();
            boolean isImage = resolveIsImage(context, renameToFileRequest.isImage(), srcFilePath);
            uri = getMediaUri(context, srcFilePath, renameToFileRequest.getMediaId(), isImage);
        }
        GLog.d(TAG, "getUri RenameToFileRequest uri = " + uri);
        return uri;
    }

    /**
     * Convenience overload that supplies the global ContextGetter context.
     */
    public static Uri getMediaUri(String path, String mediaId, int mediaType) {
        return getMediaUri(ContextGetter.context, path, mediaId, mediaType);
    }

    /**
     * Volume names starting with "external_multi" are rewritten before building the URI. On
     * Android S and later they become the primary external volume, on R a fixed literal, and on
     * earlier versions they stay unchanged. Code 1 selects images, 3 video, any other the files
     * collection.
     */
    public static Uri getUri(String mediaId, String volumeName, int fileType) {
        if (!TextUtils.isEmpty(volumeName) && volumeName.startsWith("external_multi")) {
            if (ApiLevelUtil.isAtLeastAndroidS()) {
                volumeName = MediaStore.VOLUME_EXTERNAL_PRIMARY;
            } else if (ApiLevelUtil.isAndroidR()) {
                volumeName = "ace-999";
            }
        }
        return fileType == 1 ? Uri.withAppendedPath(MediaStore.Images.Media.getContentUri(volumeName), mediaId) :
                fileType == 3 ? Uri.withAppendedPath(MediaStore.Video.Media.getContentUri(volumeName), mediaId) :
                        getFileUriByVolume(volumeName, mediaId);
    }

    /**
     * Chooses the collection a new file will be inserted into.
     */
    public static Uri getInsertContentUri(String filePath, boolean isImage) {
        if (FilePathUtils.isPrivateDir(filePath)) {
            // 私有目录下不支持插入媒体库
            return null;
        }
        Uri uri;
        // On R and later, without all-files access, the collection depends on the path's top-level
        // directory. DCIM follows isImage, Pictures always gives images, Movies always video, and
        // Download the downloads collection; Documents and any other directory use files. For
        // example, a video under Pictures still gets the images collection.
        if (ApiLevelUtil.isAtLeastAndroidR() && !RuntimePermissionUtils.hasManageExternalStorage()) {
            String firstPath = FilePathUtils.getPrimaryDir(filePath);
            if (FilePathUtils.isDCIMPrimary(firstPath)) {
                uri = isImage ? MediaStoreUriHelper.getImageContentUri(filePath) : MediaStoreUriHelper.getVideoContentUri(filePath);
            } else if (FilePathUtils.isPicturesPrimary(firstPath)) {
                uri = MediaStoreUriHelper.getImageContentUri(filePath);
            } else if (FilePathUtils.isMoviesPrimary(firstPath)) {
                uri = MediaStoreUriHelper.getVideoContentUri(filePath);
            } else if (FilePathUtils.isDocumentsPrimary(firstPath)) {
                uri = getFileContentUri(filePath);
            } else if (FilePathUtils.isDownloadsPrimary(firstPath)) {
                uri = MediaStoreUriHelper.getDownloadContentUri(filePath);
            } else {
                uri = getFileContentUri(filePath);
            }
        } else {
            // Below R, or with all-files access, only the image flag decides.
            uri = isImage ? MediaStoreUriHelper.getImageContentUri(filePath) : MediaStoreUriHelper.getVideoContentUri(filePath);
        }
        return uri;
    }

    /**
     * Returns a MediaStore item URI when the file's row exists, or a GalleryFileProvider URI when
     * it does not. Returns null when the type is not audio, image or video, or when anything
     * throws.
     */
    public static Uri getUriFromFile(Context context, File file) {
        // 媒体库文件
        String[] projection = {MediaStore.MediaColumns._ID};
        Cursor cursor = null;
        Uri uri = null;
        try {
            Uri mediaContentUri = MediaStoreUriHelper.getContentUriByPath(file.getAbsolutePath());
            if (mediaContentUri == null) {
                return null;
            }
            String selection = MediaStore.MediaColumns.DATA + " = ?";
            String[] selectionArgs = {file.getAbsolutePath()};
            cursor = context.getContentResolver().query(mediaContentUri, projection, selection, selectionArgs, null);
            GLog.d(TAG, "getUriFromFile getCount:" + (cursor != null ? cursor.getCount() : null));
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // ContentUris appends the numeric _ID, producing the same form as
                // Uri.withAppendedPath elsewhere in this class.
                uri = ContentUris.withAppendedId(mediaContentUri, cursor.getLong(0));
            } else {
                uri = GalleryFileProvider.fromFile(context, file);
            }
        } catch (Exception e) {
            GLog.e(TAG, "getUriFromFile error:" + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return uri;
    }
}
