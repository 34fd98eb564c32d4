/*
 * Copies a file by sorting source and target into cases from their relative paths, and the first
 * case that matches wins. A non-private source going to an allowed target, or a private or
 * app-data source going to an allowed target, is handed to PrivateToPublicProcessor. A non-private
 * source going into a private or app-data directory is copied byte by byte with plain streams.
 * Which targets are allowed depends on the manage-external-storage permission: with it, any
 * non-private relative dir; without it, only public relative dirs. A null request, a missing file,
 * a stream-copy failure or an unmatched case gives null.
 */
package com.oplus.gallery.foundation.fileaccess.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.aiunit.vision.PrivateToPublicProcessor;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.aiunit.vision.FileLocation;
import com.oplus.gallery.foundation.fileaccess.data.CopyFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.FileResponse;
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class MediaStoreCopyFileHelper {

    private static final String TAG = "MediaStoreCopyFileHelper";

    public static FileResponse copyFile(Context context, CopyFileRequest request) {
        File srcFile;
        File targetFile;
        if (request == null || (srcFile = request.getSrcFile()) == null || (targetFile = request.getTargetFile()) == null) {
            return null;
        }

        String srcFilePath = srcFile.getAbsolutePath();
        String targetFilePath = targetFile.getAbsolutePath();
        String srcRelative = FilePathUtils.getRelativePath(srcFilePath);
        String targetRelative = FilePathUtils.getRelativePath(targetFilePath);
        GLog.d(TAG, LogTextBuilderUtils.newBuilder("copyFile, srcFile=").append(PathMask.INSTANCE.mask(srcFilePath))
                .append(" ,targetFilePath=").append(PathMask.INSTANCE.mask(targetFilePath))
                .append(" ,srcRelative=").append(PathMask.INSTANCE.mask(srcRelative))
                .append(" ,targetRelative=").append(PathMask.INSTANCE.mask(targetRelative)).toString());

        // Both relative paths must be non-empty here, so a path that yields no relative dir skips
        // this branch and falls through to the later checks.
        boolean flag = !TextUtils.isEmpty(srcRelative) && !FilePathUtils.isPrivateRelativeDir(srcRelative);
        flag = flag && !TextUtils.isEmpty(targetRelative) && (RuntimePermissionUtils.hasManageExternalStorage()
                ? !FilePathUtils.isPrivateRelativeDir(targetRelative) : FilePathUtils.isPublicRelativeDir(targetRelative));
        if (flag) {
            GLog.d(TAG, "[nonPrivateToPublic]");
            // This branch builds the processor with 1 and passes a MediaStore uri resolved from
            // the request; the private-source branch below uses 0 and a null uri.
            PrivateToPublicProcessor processor = new PrivateToPublicProcessor(1);
            processor.copyCallback = request.getCopyFileCallback();

            Uri uri = MediaStoreUriHelper.getUri(context, request);
            return processor.copyFile(context, request.getSrcFile(), uri, request.getTargetFile(), request.getContentValues(),
                    request.isImage(), request.isCoverFile(), false, FileLocation.OTHERS);
        }

        // These tests use only the source's private status, so a source already sent through the
        // branch above cannot reach here unless its target failed the allowed-target check.
        boolean isPublicToPrivate = !FilePathUtils.isPrivateRelativeDir(srcRelative) &&
                FilePathUtils.isPrivateRelativeDir(targetRelative);
        boolean isPublicToInternal = !FilePathUtils.isPrivateRelativeDir(srcRelative) &&
                FilePathUtils.isDataFileDir(context, targetFilePath);
        if (isPublicToPrivate || isPublicToInternal) {
            // public to private directly copy file.
            GLog.d(TAG, "[publicToPrivate]");
            long startTime = System.currentTimeMillis();
            FileInputStream from = null;
            FileOutputStream to = null;
            try {
                File realFile = request.getSrcFile();
                File destFile = request.getTargetFile();
                // When the target exists and isCoverFile is false, it is kept, createNewFile then
                // returns false, and the method returns null instead of overwriting it.
                if (destFile.exists()) {
                    if (request.isCoverFile()) {
                        destFile.delete();
                    }
                }

                File parentFile = destFile.getParentFile();
                boolean mkdirsSuccess = true;
                if (parentFile != null && !parentFile.exists()) {
                    mkdirsSuccess = parentFile.mkdirs();
                }
                boolean createNewFileSuccess = destFile.createNewFile();
                // The open request is built before the failure check, but it is only used once the
                // directory and the new file both exist.
                OpenFileRequest openFileRequest = new OpenFileRequest.Builder()
                        .setModeType(0)
                        .setFile(realFile)
                        .setImage(request.isImage())
                        .setMediaId(request.getMediaId())
                        .setUri(request.getUri())
                        .builder();
                if (!mkdirsSuccess || !createNewFileSuccess) {
                    return null;
                }

                from = (FileInputStream) MediaStoreOpenFileHelper.getInputStream(context, openFileRequest);
                to = new FileOutputStream(destFile.getFile());
                if (from == null) {
                    return null;
                }
                // A 32768-byte (4096 * 8) buffer, so a 100000-byte file is read in four chunks:
                // three full ones and one of 1696 bytes.
                byte[] buf = new byte[4096 * 8];
                int lengthRead;
                while ((lengthRead = from.read(buf, 0, buf.length)) != -1) {
                    to.write(buf, 0, lengthRead);
                    // Each callback gets the length of the chunk just written, not a running
                    // total, so a listener has to sum the values itself.
                    long progress = lengthRead;
                    CopyFileRequest.CopyFileCallback callback = request.getCopyFileCallback();
                    if (callback != null) {
                        callback.onCopyFileLengthChange(progress);
                    }
                }
                // The bytes go straight to the file with no MediaStore insert, so the response
                // carries the file but no uri.
                return new FileResponse.Builder().setSuccess(true)
                        .setUri(null)
                        .setFile(destFile)
                        .setAccessType(2)
                        .builder();
            } catch (Exception e) {
                GLog.e(TAG, "publicToPrivate, failed=", e);
                return null;
            } finally {
                // This finally runs on every exit from the try, including the early null returns,
                // so the streams are closed and the time is logged each time.
                IOUtils.closeQuietly(from, to);
                LogFormatUtils.logTimedMessage(startTime, LogTextBuilderUtils.newBuilder("publicToPrivate cost time="), TAG);
            }
        }

        srcRelative = FilePathUtils.getRelativePath(srcFilePath);
        targetRelative = FilePathUtils.getRelativePath(targetFilePath);
        // private to public. use copy
        boolean isPrivateToPublic = (FilePathUtils.isPrivateRelativeDir(srcRelative) ||
                FilePathUtils.isDataFileDir(context, srcFilePath))
                && (RuntimePermissionUtils.hasManageExternalStorage()
                ? !FilePathUtils.isPrivateRelativeDir(targetRelative) : FilePathUtils.isPublicRelativeDir(targetRelative));
        if (isPrivateToPublic) {
            GLog.d(TAG, "[privateToPublic]");
            PrivateToPublicProcessor processor = new PrivateToPublicProcessor(0);
            processor.copyCallback = request.getCopyFileCallback();

            return processor.copyFile(context, request.getSrcFile(), null, request.getTargetFile(), request.getContentValues(),
                    request.isImage(), request.isCoverFile(), false, FileLocation.OTHERS);
        }
        // Reached when no case matches, for example a private source whose target fails the
        // allowed-target check.
        return null;
    }

}
