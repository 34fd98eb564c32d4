/*
 * Moves or renames the file described by a RenameToFileRequest and keeps its MediaStore record in
 * step, returning a FileResponse with the success flag, the target file and, where known, the
 * record's Uri. renameTo sorts the source and destination by relative directory and takes the
 * first route that matches. Downloads or Documents targets go through moveNonPrivateToPublic.
 * Other public targets get a MediaStore update on the same volume, or renameAndSyncMediaRecord
 * across volumes. Private targets get a byte copy, private-to-non-private moves go through
 * PrivateToPublicProcessor, and moves between other directories get an update or the cross-volume
 * path.
 */
package com.oplus.gallery.foundation.fileaccess.helper;

import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.aiunit.vision.FileLocation;
import com.oplus.aiunit.vision.PrivateToPublicProcessor;
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.FileResponse;
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.RenameToFileRequest;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class MediaStoreMoveFileHelper {
    private static final String TAG = "MediaStoreMoveFileHelper";

    /**
     * Failure response with access type 2 and no Uri; it still carries the request's target file.
     */
    public static FileResponse buildFailedResponse(RenameToFileRequest renameRequest) {
        return new FileResponse.Builder().setAccessType(2).setSuccess(false).setUri(null).setFile(renameRequest.getTargetFile()).builder();
    }

    public static FileResponse buildSuccessResponse(RenameToFileRequest renameRequest, Uri result) {
        return new FileResponse.Builder().setAccessType(2).setSuccess(true).setUri(result).setFile(renameRequest.getTargetFile()).builder();
    }

    /**
     * Returns true only when both paths resolve to a non-empty volume name and the two names
     * match. A path whose volume cannot be resolved counts as a different volume, which sends
     * callers down the cross-volume rename path.
     */
    public static boolean isSameVolume(RenameToFileRequest renameRequest) {
        String sourcePath = renameRequest.getSrcFilePath();
        String destinationPath = renameRequest.getTargetFilePath();
        String sourceVolumeName = FilePathUtils.getLocalVolumeName(sourcePath);
        String destinationVolumeName = FilePathUtils.getLocalVolumeName(destinationPath);
        if (TextUtils.isEmpty(sourceVolumeName) || TextUtils.isEmpty(destinationVolumeName)) {
            return false;
        }
        return sourceVolumeName.equals(destinationVolumeName);
    }

    /**
     * Cross-volume route, which needs the manage-external-storage permission. It renames the file
     * on disk first and then repairs MediaStore: it deletes the source record and reuses an
     * existing target record, or inserts a new one. It succeeds only when the target file exists
     * and a target Uri was found or inserted.
     */
    public static FileResponse renameAndSyncMediaRecord(Context context, RenameToFileRequest renameRequest) {
        if (!RuntimePermissionUtils.hasManageExternalStorage()) {
            return buildFailedResponse(renameRequest);
        }
        File targetFile = renameRequest.getTargetFile();
        if (!FileOperationUtils.renameTo(renameRequest.getSrcFile(), targetFile)) {
            return buildFailedResponse(renameRequest);
        }
        ContentValues values = renameRequest.getContentValues();
        if (values != null) {
            // date_modified is stored in seconds but setLastModified takes milliseconds, so a
            // value of 60 becomes 60000.
            Long modifyTimeInSecond = values.getAsLong("date_modified");
            if (modifyTimeInSecond != null) {
                long modifyTimeInMillis = modifyTimeInSecond * 1000;
                targetFile.setLastModified(modifyTimeInMillis);
            }
        }

        Uri insertUri = null;
        // The target is looked up before the source record is deleted. An id of zero or below
        // counts as no record, which forces the insert below.
        Uri targetUri = MediaStoreUriHelper.getMediaUri(context, renameRequest.getTargetFilePath(), null, renameRequest.isImage());
        if (targetUri != null) {
            long insertId = ContentUris.parseId(targetUri);
            if (insertId <= 0) {
                targetUri = null;
            }
        }

        // The source record is removed after the rename. A delete failure is only logged and does
        // not turn the response into a failure.
        Uri srcUri = MediaStoreUriHelper.getMediaUri(context, renameRequest.getSrcFilePath(), null, renameRequest.isImage());
        if (srcUri != null) {
            try {
                context.getContentResolver().delete(srcUri, null, null);
            } catch (Exception e) {
                GLog.e(TAG, "processMediaRecordDeleteFailed, e:" ,e);
            }
        }

        if (targetUri == null) {
            // The insert uses the request's ContentValues unchanged. If no content Uri exists for
            // the path or the insert throws, targetUri stays null and the response fails after the
            // file has already been renamed on disk.
            Uri contentUri = MediaStoreUriHelper.getInsertContentUri(renameRequest.getTargetFilePath(), renameRequest.isImage());
            if (contentUri != null) {
                try {
                    insertUri = context.getContentResolver().insert(contentUri, renameRequest.getContentValues());
                    targetUri = insertUri;
                } catch (Exception e) {
                    GLog.e(TAG, "processMediaRecordInsertFailed, e:" ,e);
                }
            }
        }

        // A failed response here does not undo the rename done above.
        if (!targetFile.exists() || targetUri == null) {
            return buildFailedResponse(renameRequest);
        }
        return buildSuccessResponse(renameRequest, targetUri);
    }

    /**
     * Returns null when the request or either file is null. It also returns null when no branch
     * below matches, for example a move between other directories without the
     * manage-external-storage permission, so callers must treat null separately from a failed
     * response.
     */
    public static FileResponse renameTo(Context context, RenameToFileRequest renameRequest) {
        if (renameRequest == null || renameRequest.getSrcFile() == null || renameRequest.getTargetFile() == null) {
            return null;
        }

        File originalFile = renameRequest.getSrcFile();
        File targetFile = renameRequest.getTargetFile();
        String sourcePath = originalFile.getAbsolutePath();
        String destinationPath = targetFile.getAbsolutePath();
        String sourceRelativePath = FilePathUtils.getRelativePath(sourcePath);
        String destinationRelativePath = FilePathUtils.getRelativePath(destinationPath);
        GLog.d(TAG, "renameTo  renameRequest = " + renameRequest);

        boolean move = false;
        // A non-private source moving to a public destination is checked before every other case.
        // Downloads and Documents go through the processor, and every other public directory is
        // handled in this method.
        if (!FilePathUtils.isPrivateRelativeDir(sourceRelativePath) && FilePathUtils.isPublicRelativeDir(destinationRelativePath)) {
            //  非私有到公有
            move = true;
        }

        if (move) {
            // 文件从非私有目录移动到公有目录
            if (FilePathUtils.isDownloadsRelativeDir(destinationRelativePath)) {
                return moveNonPrivateToPublic(context, renameRequest, true);
            } else if (FilePathUtils.isDocumentsRelativeDir(destinationRelativePath)) {
                return moveNonPrivateToPublic(context, renameRequest, false);
            } else {
                long start = System.currentTimeMillis();
                File coverFile = renameRequest.getTargetFile();
                // An existing target is deleted through MediaStore only when the request asks to
                // overwrite it, using the request's media id and Uri.
                if (coverFile.exists() && renameRequest.isCoverFile()) {
                    // 删除已存在的目标文件
                    DeleteFileRequest deleteReqCoverFile = new DeleteFileRequest.Builder().setFile(coverFile).setImage(renameRequest.isImage()).setMediaId(renameRequest.getMediaId()).setUri(renameRequest.getUri()).builder();
                    MediaStoreDeleteFileHelper.delete(context, deleteReqCoverFile);
                }

                FileResponse response;
                if (!isSameVolume(renameRequest)) {
                    //  跨卷移动
                    response = renameAndSyncMediaRecord(context, renameRequest);
                } else {
                    String targetPath = coverFile.getAbsolutePath();
                    // 同存储卷移动
                    Uri uri = MediaStoreUriHelper.getUri(context, renameRequest);
                    // count stays -1 when no Uri is found or a RecoverableSecurityException is
                    // caught, which makes the response unsuccessful; only an update that touches
                    // exactly one row counts as success.
                    int count = -1;
                    try {
                        if (uri != null) {
                            ContentResolver resolver = context.getContentResolver();
                            ContentValues contentValues = renameRequest.getContentValues();
                            if (contentValues == null) {
                                contentValues = new ContentValues();
                            }
                            // The caller's values are copied before editing. _data is dropped so
                            // that relative_path, _display_name and title alone describe the new
                            // location, and date_modified is set to the current time in seconds.
                            ContentValues values = new ContentValues(contentValues);
                            values.remove("_data");
                            values.put("relative_path", destinationRelativePath);
                            values.put("_display_name", FilePathUtils.getDisplayName(targetPath));
                            values.put("title", FilePathUtils.getTitle(targetPath));
                            values.put("date_modified", System.currentTimeMillis() / 1000);
                            count = resolver.update(uri, values, null, null);
                        }
                    } catch (RecoverableSecurityException e) {
                        GLog.e(TAG, "nonPrivateToPublicMediaDir RecoverableSecurityException: ", e);
                        // The exception goes to MediaStorePermissionHelper with 5799, and
                        // execution then falls through with count still -1, so this call reports
                        // failure.
                        MediaStorePermissionHelper.startIntentSenderForResult(context, e, 5799);
                    } catch (Exception e) {
                        FileResponse fileResponse = new FileResponse.Builder().setAccessType(2).setSuccess(false).setUri(null).setFile(coverFile).setErrorReason(e.getMessage()).builder();
                        return fileResponse;
                    }

                    // The result path is read back from the Uri and falls back to the requested
                    // target path when that lookup gives an empty string.
                    String resultFilePath = MediaStoreUriHelper.getFilePathByUri(uri);
                    if (TextUtils.isEmpty(resultFilePath)) {
                        resultFilePath = renameRequest.getTargetFilePath();
                    }
                    File resultFile = new File(resultFilePath);
                    response = new FileResponse.Builder().setSuccess(count == 1).setUri(uri).setFile(resultFile).setAccessType(2).builder();
                    GLog.d(TAG, "nonPrivateToPublicMediaDir cost time = " + GLog.getTime(start));
                }
                return response;
            }
        }
        // Private destination: bytes are copied in 32768-byte chunks from a stream opened through
        // MediaStore, then the source is deleted if the request asks for it. If that delete fails,
        // the new copy is removed so the file does not end up in both places.
        if (FilePathUtils.isPrivateRelativeDir(destinationRelativePath)) {
            // 私有目录
            long start = System.currentTimeMillis();
            FileInputStream in = null;
            FileOutputStream out = null;
            File file = renameRequest.getSrcFile();
            File targetFile2 = renameRequest.getTargetFile();
            boolean success = false;
            try {
                if (targetFile2.exists() && renameRequest.isCoverFile()) {
                    targetFile2.delete();
                }

                File destinationParentFile = targetFile2.getParentFile();
                boolean isMakeDirsSuccess = true;
                if (destinationParentFile != null && !destinationParentFile.exists()) {
                    isMakeDirsSuccess = destinationParentFile.getFile().mkdirs();
                }
                // The copy runs only if both mkdirs and createNewFile succeed. createNewFile
                // returns false when the file already exists, for example a target that was not
                // overwritten, so nothing is copied and success stays false.
                boolean isMkNewSuccess = targetFile2.createNewFile();
                OpenFileRequest openFileRequest = new OpenFileRequest.Builder().setModeType(0).setFile(file).setImage(renameRequest.isImage()).setMediaId(renameRequest.getMediaId()).setUri(renameRequest.getUri()).builder();

                if (isMakeDirsSuccess && isMkNewSuccess) {
                    in = (FileInputStream) MediaStoreOpenFileHelper.getInputStream(context, openFileRequest);
                    out = new FileOutputStream(targetFile2.getFile());
                    // With a null input stream the created target file stays empty and success
                    // stays false.
                    if (in != null) {
                        byte[] buffer = new byte[32768];
                        int nRead;
                        while ((nRead = in.read(buffer, 0, buffer.length)) != -1) {
                            out.write(buffer, 0, nRead);
                        }

                        DeleteFileRequest deleteFileRequest = new DeleteFileRequest.Builder().setFile(file).setUri(renameRequest.getUri()).setImage(renameRequest.isImage()).setMediaId(renameRequest.getMediaId()).builder();
                        if (renameRequest.isDeleteSrcFile()) {
                            success = MediaStoreDeleteFileHelper.delete(context, deleteFileRequest);
                            if (!success && targetFile2.exists()) {
                                targetFile2.delete();
                            }
                        } else {
                            success = true;
                        }
                    }
                }
            } catch (Exception e) {
                GLog.e(TAG, "moveToPrivate, error: ", e);
                FileResponse fileResponse = new FileResponse.Builder().setAccessType(2).setSuccess(false).setUri(null).setFile(targetFile2).setErrorReason(e.getMessage()).builder();
                return fileResponse;
            } finally {
                // Both streams are closed on every path, including the early return from the catch
                // block.
                IOUtils.closeQuietly(in, out);
            }
            GLog.d(TAG, "moveToPrivate cost time = " + GLog.getTime(start));
            FileResponse fileResponse = new FileResponse.Builder().setAccessType(2).setSuccess(success).setFile(renameRequest.getTargetFile()).builder();
            return fileResponse;
        }

        boolean moveFromPrivateToPublic = false;
        // Private source to a non-private destination: the processor copies with a null Uri and
        // FileLocation.OTHERS, passing along the request's overwrite and delete-source flags.
        if (FilePathUtils.isPrivateRelativeDir(sourceRelativePath) && !FilePathUtils.isPrivateRelativeDir(destinationRelativePath)) {
            //  私有到非私有
            moveFromPrivateToPublic = true;
        }
        if (moveFromPrivateToPublic) {
            // 从私有目录移到非私有目录的共用逻辑
            GLog.d(TAG, "[privateToPublic]");
            PrivateToPublicProcessor privateToPublicProcessor = new PrivateToPublicProcessor(0);
            FileResponse fileResponse = privateToPublicProcessor.copyFile(context, renameRequest.getSrcFile(), null,
                    renameRequest.getTargetFile(), renameRequest.getContentValues(), renameRequest.isImage(),
                    renameRequest.isCoverFile(), renameRequest.isDeleteSrcFile(), FileLocation.OTHERS);
            return fileResponse;
        }

        boolean moveBetweenOthersDir = false;
        if (FilePathUtils.isOtherDir(sourceRelativePath) && FilePathUtils.isOtherDir(destinationRelativePath)) {
            moveBetweenOthersDir = true;
        }
        // Moves between other directories need the manage-external-storage permission; without it
        // the method falls through to return null.
        if (moveBetweenOthersDir && RuntimePermissionUtils.hasManageExternalStorage()) {
            // 其他目录间移动
            if (!isSameVolume(renameRequest)) {
                return renameAndSyncMediaRecord(context, renameRequest);
            }
            // response stays null when no Uri is found for the source, so the caller gets null
            // rather than a failed response.
            FileResponse response = null;
            Uri uri = MediaStoreUriHelper.getUri(context, renameRequest);
            if (uri != null) {
                String targetPath = renameRequest.getTargetFilePath();
                String parentPath = FilePathUtils.getRelativePath(targetPath);
                // Unlike the public-directory branch, this update does not set date_modified and
                // does not check the row count. Any update that does not throw counts as success.
                ContentValues contentValues = renameRequest.getContentValues();
                if (contentValues == null) {
                    contentValues = new ContentValues();
                }
                ContentValues values = new ContentValues(contentValues);
                values.remove("_data");
                values.put("relative_path", parentPath);
                values.put("_display_name", FilePathUtils.getDisplayName(targetPath));
                values.put("title", FilePathUtils.getTitle(targetPath));
                try {
                    context.getContentResolver().update(uri, values, null, null);
                } catch (Exception e) {
                    return new FileResponse.Builder()
                            .setAccessType(2)
                            .setSuccess(false)
                            .setUri(null)
                            .setFile(renameRequest.getTargetFile())
                            .setErrorReason(e.getMessage())
                            .builder();
                }

                response = buildSuccessResponse(renameRequest, uri);
            }
            return response;
        }
        return null;
    }

    /**
     * Downloads and Documents route. Unlike the private-to-non-private route, the processor is
     * built with 1 and receives the source's MediaStore Uri; isDownloads selects
     * FileLocation.DOWNLOAD or FileLocation.DOCUMENTS.
     */
    public static FileResponse moveNonPrivateToPublic(Context context, RenameToFileRequest renameRequest, boolean isDownloads) {
        GLog.d(TAG, "[nonPrivateToPublicFileDir]");
        PrivateToPublicProcessor privateToPublicProcessor = new PrivateToPublicProcessor(1);
        Uri uri = MediaStoreUriHelper.getUri(context, renameRequest);
        return privateToPublicProcessor.copyFile(context, renameRequest.getSrcFile(), uri,
                renameRequest.getTargetFile(), renameRequest.getContentValues(), renameRequest.isImage(),
                renameRequest.isCoverFile(), renameRequest.isDeleteSrcFile(), isDownloads ? FileLocation.DOWNLOAD : FileLocation.DOCUMENTS);
    }
}
