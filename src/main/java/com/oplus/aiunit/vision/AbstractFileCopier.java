/*
 * Copies a media file into a new MediaStore entry and then finalizes that entry. copyFile picks a
 * target path, which is a renamed path when the destination already exists. createAndCopyFile
 * creates the entry through MediaStoreCreateFileHelper and streams the source bytes into it.
 * copyFile then stamps the modified time, scans the file, and runs updateMediaStore as one batch
 * that clears is_pending and, on a conflict, moves the entry onto the destination name. Progress
 * goes to the shared copyCallback field after each written chunk, and subclasses supply only the
 * log tag.
 */
package com.oplus.aiunit.vision;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.fileaccess.data.CopyFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.FileResponse;
import com.oplus.gallery.foundation.fileaccess.data.NewFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreCreateFileHelper;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreDeleteFileHelper;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreOpenFileHelper;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractFileCopier {
    /**
     * Optional listener that is read once per chunk in createAndCopyFile, and when it is null no
     * progress is reported. It receives the size of each chunk, not a running total.
     */
    public CopyFileRequest.CopyFileCallback copyCallback;

    /**
     * Returns null only when the source is missing on disk. Otherwise it returns a FileResponse
     * whose file is replaced by the path MediaStore reports for the final entry. srcFileLocation
     * turns the chosen target path into the content Uri for the new entry.
     */
    public FileResponse copyFile(@NotNull Context context,
                                 @NotNull File srcFile,
                                 Uri srcContentUri,
                                 @NotNull File destFile,
                                 @Nullable ContentValues contentValues,
                                 @Nullable Boolean isImage,
                                 boolean renameWhenConflict,
                                 boolean needDeleteSrcFile,
                                 FileLocation srcFileLocation) {
        // A missing source ends the call with null before any timing or MediaStore work, so
        // callers must handle a null response as well as a failed one.
        if (!srcFile.getFile().exists()) {
            return null;
        }

        long startTime = System.currentTimeMillis();
        // Later steps read the date-modified and trashed values from this set, so a null argument
        // becomes an empty set instead of failing.
        if (contentValues == null) {
            contentValues = new ContentValues();
        }

        FileResponse fileResponse;
        try {
            String destFilePath = destFile.getAbsolutePath();
            String targetFilePath = destFilePath;

            // On a conflict the bytes go to a path renamed with the current millisecond time as
            // its title, and the existing destination is left alone until updateMediaStore runs.
            boolean isFileExist = destFile.exists();
            if (isFileExist) {
                String title = String.valueOf(System.currentTimeMillis());
                targetFilePath = FilePathUtils.getTargetPathForRename(destFilePath, title);
            }
            // An explicit isImage wins; when it is null, anything MediaStoreUriHelper does not
            // report as video is treated as an image.
            boolean isImageFinal = isImage == null ? !MediaStoreUriHelper.isVideo(context, srcFile.getAbsolutePath()) : isImage;
            File finalFile = new File(targetFilePath);
            Uri finalUri = srcFileLocation.getFileUri(targetFilePath);
            fileResponse = createAndCopyFile(context, srcFile, srcContentUri, finalFile, finalUri, contentValues, needDeleteSrcFile, isImageFinal);
            // A failed create is returned as is, and when only the byte copy failed,
            // createAndCopyFile has already deleted the new entry.
            if (fileResponse == null || !fileResponse.isSuccess()) {
                return fileResponse;
            }
            GLog.d(getLogTag(), "copyFile createAndCopySrcFile cost time = " + GLog.getTime(startTime));

            // The path is resolved from the entry's Uri, not from targetFilePath. If none
            // resolves, updateModifyTime returns false and the response comes back still marked
            // successful, without the scan or updateMediaStore steps.
            String filePathByUri = MediaStoreUriHelper.getFilePathByUri(fileResponse.getUri());
            boolean updateModifyTime = updateModifyTime(contentValues, filePathByUri);
            if (!updateModifyTime) {
                return fileResponse;
            }
            GLog.d(getLogTag(), "copyFile updateModifyTime cost time = " + GLog.getTime(startTime));

            // The scan runs on the copied path, which is before updateMediaStore renames the
            // entry.
            MediaStoreScannerHelper.scanFileByMediaStoreSingle(context, filePathByUri, true);
            GLog.d(getLogTag(), "copyFile scan pending file cost time = " + GLog.getTime(startTime));

            // The copy was written under a temporary name when the destination existed; give it the original name.
            updateMediaStore(isFileExist, renameWhenConflict, destFilePath, contentValues, fileResponse.getUri());
            GLog.d(getLogTag(), "copyFile updateMediaStore cost time = " + GLog.getTime(startTime));

            // The path is read again after updateMediaStore because the rename can change it. An
            // empty result marks the response failed even though the bytes were copied and the
            // entry was kept.
            String finalDestFile = MediaStoreUriHelper.getFilePathByUri(fileResponse.getUri());
            if (!TextUtils.isEmpty(finalDestFile)) {
                fileResponse.file = new File(finalDestFile);
            } else {
                GLog.e(getLogTag(), "copyFile final path is null");
                fileResponse.success = false;
            }
            GLog.d(getLogTag(), "copyFile getFinalFilePath cost time = " + GLog.getTime(startTime));
        } catch (RemoteException | OperationApplicationException | IllegalArgumentException e) {
            fileResponse = new FileResponse.Builder()
                    .setAccessType(2)
                    .setSuccess(false)
                    .setUri(null)
                    .setFile(destFile)
                    .setErrorReason(e.getMessage())
                    .builder();
            GLog.e(getLogTag(), "copyFile e: ", e);
        }
        // This runs for every call that reaches the end, including the caught-exception path,
        // while the early returns above skip it.
        LogFormatUtils.logTimedMessage(startTime, LogMessageBuilder.newLogBuilder("copyFile cost time = "), getLogTag());
        return fileResponse;
    }

    /**
     * Creates the destination entry first and opens the source only after that succeeds, and a
     * failed create returns the helper's response, possibly null, untouched. Otherwise success
     * means both streams opened and every read and write completed. On failure the new entry is
     * deleted, and on success the source is deleted only when removeSrcFile is set.
     */
    @Nullable
    public FileResponse createAndCopyFile(@NonNull Context context,
                                          @NonNull File srcFile,
                                          Uri srcFileUri,
                                          @NonNull File destFile,
                                          Uri destFileUri,
                                          @NotNull ContentValues extra,
                                          boolean removeSrcFile,
                                          boolean isImage) {
        FileResponse fileResponse = MediaStoreCreateFileHelper.newCreateFile(context, new NewFileRequest.Builder().setFile(destFile).setContentUri(destFileUri).setContentValues(extra).setImage(isImage).builder());
        if (fileResponse != null && fileResponse.isSuccess()) {
            FileInputStream fileInputStream = openSourceStream(context, srcFile, srcFileUri);
            Uri destFinalUri = fileResponse.getUri();
            boolean success = true;
            FileOutputStream outputStream = null;
            try {
                // The output stream uses mode type 1, while openSourceStream uses 0 for input. A
                // missing target is logged and handled like a failed open.
                outputStream = (FileOutputStream) MediaStoreOpenFileHelper.getOutStream(context, new OpenFileRequest.Builder().setModeType(1).setUri(destFinalUri).builder());
            } catch (FileNotFoundException e) {
                GLog.d(getLogTag(), "openTargetFile FileNotFoundException: " + e);
            }
            // Either stream may be null here, so both are closed quietly before the copy is marked
            // failed.
            if (outputStream == null || fileInputStream == null) {
                IOUtils.closeQuietly(fileInputStream, outputStream);
                success = false;
            } else {
                try {
                    int bytesRead;
                    // Each read takes at most 32768 bytes (0x8000). For example, a 100000-byte
                    // source is read as three full chunks plus one of 1696 bytes.
                    byte[] buffer = new byte[0x8000];
                    while ((bytesRead = fileInputStream.read(buffer, 0, buffer.length)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                        long currentCopyLength = bytesRead;
                        // The field is copied into a local on each chunk, so a callback that is
                        // set or cleared mid-copy takes effect on the next chunk.
                        CopyFileRequest.CopyFileCallback callback = copyCallback;
                        if (callback != null) {
                            callback.onCopyFileLengthChange(currentCopyLength);
                        }
                    }
                } catch (IOException e) {
                    GLog.d(getLogTag(), "writeFile IOException: " + e);
                    success = false;
                } finally {
                    // Both streams are closed before any delete below, on both the normal path and
                    // the IOException path.
                    IOUtils.closeQuietly(fileInputStream, outputStream);
                }
            }
            // The source is removed only after a complete copy. The delete result is ignored, so a
            // failed source delete still leaves success true.
            if (success && removeSrcFile) {
                deleteFile(context, srcFile, srcFileUri);
            } else if (!success) {
                // After a failed copy, the entry created above is deleted using both its Uri and
                // the destination file.
                MediaStoreDeleteFileHelper.delete(context, new DeleteFileRequest.Builder().setUri(fileResponse.getUri()).setFile(destFile).builder());
            }
            fileResponse.success = success;
        } else {
            GLog.e(getLogTag(), "createAndCopySrcFile create file failed.");
        }
        return fileResponse;
    }

    /**
     * Passes both the file and the optional Uri to the MediaStore delete helper and returns its
     * result.
     */
    public boolean deleteFile(@NotNull Context context, @NotNull File file, @Nullable Uri uri) {
        return MediaStoreDeleteFileHelper.delete(context, new DeleteFileRequest.Builder().setUri(uri).setFile(file).builder());
    }

    @Nullable
    public FileInputStream openSourceStream(@NotNull Context context, @NotNull File file, @Nullable Uri uri) {
        try {
            return (FileInputStream) MediaStoreOpenFileHelper.getInputStream(context, new OpenFileRequest.Builder().setModeType(0).setFile(file).setUri(uri).builder());
        } catch (FileNotFoundException e) {
            GLog.d(getLogTag(), "openSrcFile openSrcFile: " + e);
            return null;
        }
    }

    /**
     * Every log line in this class uses this tag.
     */
    public abstract String getLogTag();

    /**
     * Applies everything in one applyBatch call: an optional delete of the record whose _data
     * equals srcPath, then an update of dstUri. copyFile passes the original destination path as
     * srcPath and renameWhenConflict as needDeteleSrcFile. So on a conflict with that flag set,
     * the old record at that path is dropped before the copy's row takes that path's relative
     * path, title and display name.
     */
    public final void updateMediaStore(boolean hasExist, boolean needDeteleSrcFile, String srcPath, ContentValues contentValues, Uri dstUri) throws RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        if (hasExist && needDeteleSrcFile) {
            ContentProviderOperation deleteDupRecord =
                    ContentProviderOperation.newDelete(MediaStore.Files.getContentUri("external"))
                            .withSelection("_data = ? ", new String[]{srcPath})
                            .build();
            operations.add(deleteDupRecord);
        }
        ContentValues values = new ContentValues();
        // is_pending is always cleared. is_trashed is set to 1 only when the caller's values carry
        // trashed as 1, and it is never cleared here.
        values.put("is_pending", 0);
        boolean isTrashedFromContentValue = (1 == MediaStoreUriHelper.getIsTrashedFromContentValue(contentValues));
        if (isTrashedFromContentValue) {
            values.put("is_trashed", 1);
        }
        // The name fields are rewritten whenever the destination existed, whatever
        // needDeteleSrcFile is.
        if (hasExist) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, FilePathUtils.getRelativePath(srcPath));
            values.put(MediaStore.MediaColumns.TITLE, FilePathUtils.getTitle((srcPath)));
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, FilePathUtils.getDisplayName(srcPath));
        }

        ContentProviderOperation updateUri = ContentProviderOperation.newUpdate(dstUri).withValues(values).build();
        operations.add(updateUri);
        // This uses the app-wide context from ContextGetter, not a passed-in one. A failure
        // surfaces as RemoteException or OperationApplicationException, which copyFile catches.
        ContextGetter.context.getContentResolver().applyBatch(MediaStore.AUTHORITY, operations);
    }

    /**
     * Returns false only for an empty path, which makes copyFile stop before scanning. A
     * date-modified value of zero or less leaves the file time unchanged but still returns true.
     */
    public boolean updateModifyTime(@NotNull ContentValues contentValues, @Nullable String pendingOrTrashedFilePath) {
        if (TextUtils.isEmpty(pendingOrTrashedFilePath)) {
            GLog.w(getLogTag(), "updateModifyTime fail, pendingOrTrashedFilePath is empty");
            return false;
        }
        long dateModified = MediaStoreUriHelper.getDateModifiedFromContentValue(contentValues);
        if (dateModified > 0) {
            FileOperationUtils.modifyFileTime(pendingOrTrashedFilePath, dateModified);
        }
        return true;
    }
}
