/*
 * Performs file operations directly on the file system through the gallery File wrapper and
 * java.io streams, and touches MediaStore only to find a URI after a copy or rename. Each
 * operation checks its request first and returns null or false when required parts are missing,
 * logging instead of throwing where it can. copyFile and renameTo pass the source and target paths
 * to getUriFromMediaStore. That method inserts a new MediaStore row when a file leaves a private
 * relative directory for a non-private one. Otherwise, or when the insert yields no URI, it looks
 * the row up by its DATA path. One shared instance is created lazily and reused.
 */
package com.oplus.gallery.foundation.fileaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.FileUtils;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.PassThroughValuesConverter;
import com.oplus.aiunit.vision.ContentValuesUtils;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.InsertReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.fileaccess.data.CopyFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.FileResponse;
import com.oplus.gallery.foundation.fileaccess.data.NewFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.RenameToFileRequest;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class LegacyFileAccessImp implements IFileAccessInterface {

    /**
     * Volatile so that a thread reading the field outside the lock in getInstance sees a fully
     * constructed object.
     */
    public static volatile LegacyFileAccessImp INSTANCE;

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating an instance.
     */
    public static LegacyFileAccessImp getInstance() {
        if (INSTANCE == null) {
            synchronized (LegacyFileAccessImp.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LegacyFileAccessImp();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public InputStream getInputStream(Context context, OpenFileRequest request) throws FileNotFoundException {
        if (request == null || request.getFile() == null) {
            GLog.d("FileAccessImp", "getInputStream request == null || request.getFile() == null ");
            return null;
        }

        File file = request.getFile();
        // Directories and missing paths return null instead of throwing; the FileInputStream
        // constructor can still throw FileNotFoundException, for example when the file cannot be
        // opened for reading.
        if (file.exists() && file.isFile()) {
            return new FileInputStream(file.getFile());
        } else {
            GLog.e("FileAccessImp", "[getInputStream], File does not exist, is not a file, or cannot be read");
        }

        return null;
    }

    @Override
    public OutputStream getOutStream(Context context, OpenFileRequest request) throws FileNotFoundException {
        if (request == null || request.getFile() == null) {
            GLog.d("FileAccessImp", "getOutStream request == null || request.getFile() == null ");
            return null;
        }

        File file = request.getFile();
        // Only an existing regular file is opened, so a new file must first be made with
        // newCreateFile. FileOutputStream without append mode truncates the file's current
        // content.
        if (file.exists() && file.isFile()) {
            return new FileOutputStream(file.getFile());
        } else {
            GLog.e("FileAccessImp", "[getOutStream], File does not exist, is not a file, or cannot be read");
        }

        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Context context, Uri uri) throws FileNotFoundException {
        ParcelFileDescriptor pfd = null;
        if (context != null && uri != null) {
            try {
                // Opens read-only, and any Throwable is logged and turned into a null return, so
                // callers see null rather than an exception from this overload.
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            } catch (Throwable th) {
                GLog.e("FileAccessImp", "openFile, th = " + th);
            }
        }
        return pfd;
    }

    @Override
    public ParcelFileDescriptor openFile(Context context, OpenFileRequest request) throws FileNotFoundException {
        if (request == null || request.getFile() == null) {
            GLog.d("FileAccessImp", "openFile request == null || request.getFile() == null ");
            return null;
        }

        // Existence is not checked here; the mode comes straight from the request, and any failure
        // surfaces from ParcelFileDescriptor.open.
        return ParcelFileDescriptor.open(request.getFile().getFile(), request.getOpenFdMode());
    }

    @Override
    public FileResponse newCreateFile(Context context, NewFileRequest request) {
        if (request == null || request.getFile() == null) {
            GLog.d("FileAccessImp", "newCreateFile request == null || request.getFile() == null ");
            return null;
        }
        final File file = request.getFile();
        boolean isSuccess = false;
        try {
            // Parents are created first because createNewFile cannot create a file in a missing
            // directory; the mkdirs result is ignored, so that failure appears later as an
            // IOException or false.
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            // createNewFile returns false when the file already exists, so a duplicate request
            // yields a response with success false but the requested file still set.
            isSuccess = file.createNewFile();
        } catch (IOException e) {
            GLog.e("FileAccessImp", "newCreateFile ", e);
        }
        return new FileResponse.Builder()
                .setSuccess(isSuccess)
                .setAccessType(1)
                .setFile(request.getFile())
                .builder();
    }

    @Override
    public boolean mkdirs(Context context, File file) {
        if (file == null) {
            GLog.d("FileAccessImp", "mkdirs file == null");
            return false;
        }
        // Returns false when the path already exists, even as a directory, so false does not
        // always mean failure. Otherwise the parent chain is created first and then the path
        // itself.
        if (!file.exists()) {
            // Create the parent directory first
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }

            return file.getFile().mkdirs();
        }
        return false;
    }

    @Override
    public boolean delete(Context context, DeleteFileRequest request) {
        if (request == null || request.getFile() == null) {
            GLog.d("FileAccessImp", "delete file == null ");
            return false;
        }

        File file = request.getFile();
        // Returns false for a missing path; java.io.File.delete also returns false for a non-empty
        // directory.
        if (file.exists()) {
            return file.getFile().delete();
        }
        return false;
    }

    @Nullable
    @Override
    public FileResponse copyFile(Context context, CopyFileRequest request) {
        // Null is returned for an invalid request, a missing source, a target parent that cannot
        // be created, or an IOException during the copy; a non-null result always has success
        // true.
        if (request == null || request.getSrcFile() == null || request.getTargetFile() == null) {
            GLog.d("FileAccessImp", "copyFile srcRequest == null || targetRequest== null ");
            return null;
        }

        File srcFile = request.getSrcFile();
        File targetFile = request.getTargetFile();
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            if (!srcFile.exists()) {
                GLog.w("FileAccessImp", "copyFile, srcFile not exist");
                return null;
            }

            if (!FileOperationUtils.ensureMakeDirectory(targetFile.getParentFile())) {
                GLog.w("FileAccessImp", "copyFile, targetFile mkdirs fail!");
                return null;
            }

            fis = new FileInputStream(srcFile.getFile());
            fos = new FileOutputStream(targetFile.getFile());
            CopyFileRequest.CopyFileCallback copyFileCallback = request.getCopyFileCallback();
            if (copyFileCallback != null) {
                // With a callback, the copy runs in 32768-byte chunks and reports each chunk's
                // length rather than a running total. For example, a 70000-byte file gives calls
                // with 32768, 32768 and 4464. Without a callback, FileUtils.copy copies the whole
                // stream in one call.
                byte[] buffer = new byte[32768];
                int len;
                while ((len = fis.read(buffer, 0, buffer.length)) != -1) {
                    fos.write(buffer, 0, len);
                    copyFileCallback.onCopyFileLengthChange((long) len);
                }
            } else {
                FileUtils.copy(fis, fos);
            }

            // The URI lookup runs after the data is written and before the streams are closed in
            // finally. A null URI still produces a successful response.
            Uri targetUri = getUriFromMediaStore(srcFile.getAbsolutePath(), targetFile.getAbsolutePath(), request.isImage());
            return new FileResponse.Builder()
                    .setSuccess(true)
                    .setUri(targetUri)
                    .setFile(targetFile)
                    .setAccessType(1)
                    .builder();
        } catch (IOException e) {
            GLog.e("FileAccessImp", "copyFile, IOException e = " + e);
        } finally {
            IOUtils.closeQuietly(fis, fos);
        }
        return null;
    }

    @Override
    public List<FileResponse> renameFromPrivateToPublic(Context context, List<RenameToFileRequest> requestList) {
        // A null or empty list gives null, not an empty list. Entries missing a source or target
        // are skipped without a response, so the result can be shorter than the input and indexes
        // may not line up.
        if (context == null) {
            return null;
        }
        if (requestList == null || requestList.isEmpty()) {
            return null;
        }

        List<FileResponse> responseList = new ArrayList<>();
        for (int index = 0; index < requestList.size(); ++index) {
            RenameToFileRequest request = requestList.get(index);
            File srcFile = request.getSrcFile();
            File targetFile = request.getTargetFile();
            if (srcFile == null || targetFile == null) {
                continue;
            }

            // Batch responses carry no MediaStore URI, unlike renameTo.
            boolean isSuccess = FileOperationUtils.renameTo(srcFile, targetFile);
            responseList.add(new FileResponse.Builder()
                    .setSuccess(isSuccess)
                    .setAccessType(1)
                    .setFile(targetFile)
                    .builder());
        }
        return responseList;
    }

    @Override
    public List<FileResponse> renameFromPublicToPrivate(Context context, List<RenameToFileRequest> requestList) {
        if (context == null) {
            return null;
        }
        // Both directions run the same plain rename loop, so the direction makes no difference in
        // this class apart from the extra null-context check.
        return renameFromPrivateToPublic(context, requestList);
    }

    @Nullable
    @Override
    public FileResponse renameTo(Context context, RenameToFileRequest request) {
        if (request == null || request.getSrcFile() == null || request.getTargetFile() == null) {
            return null;
        }
        // The URI is looked up only after a successful rename, using the request's path getters
        // rather than the File objects.
        boolean isSuccess = FileOperationUtils.renameTo(request.getSrcFile(), request.getTargetFile());
        String srcPath = request.getSrcFilePath();
        String targetPath = request.getTargetFilePath();
        Uri uri = null;
        if (isSuccess) {
            uri = getUriFromMediaStore(srcPath, targetPath, request.isImage());
        }
        return new FileResponse.Builder()
                .setAccessType(1)
                .setFile(request.getTargetFile())
                .setSuccess(isSuccess)
                .setUri(uri)
                .builder();
    }

    /**
     * Finds the MediaStore URI of a file after it was copied or moved.
     *
     * @param srcPath    Storage path before the operation
     * @param targetPath Storage path after the operation
     * @param isImage    Media type: true image, false video
     * @return             The new URI after the operation
     */
    public final Uri getUriFromMediaStore(String srcPath, String targetPath, boolean isImage) {
        // needInsertDB depends only on the two relative paths. For example, a private source and a
        // public target trigger an insert, while public to public goes straight to the DATA query.
        // The result is null when neither the insert nor the query produces a URI.
        Uri uri = null;
        boolean needInsertDB = false;
        String srcRelativePath = FilePathUtils.getRelativePath(srcPath);
        String targetRelativePath = FilePathUtils.getRelativePath(targetPath);
        // moving from a private directory to a public one needs a new MediaStore record
        if (FilePathUtils.isPrivateRelativeDir(srcRelativePath) && !FilePathUtils.isPrivateRelativeDir(targetRelativePath)) {
            needInsertDB = true;
        }

        if (needInsertDB) {
            // Every column is derived from targetPath alone, and MEDIA_TYPE follows isImage, so
            // anything that is not an image is recorded as video.
            ContentValues values = ContentValuesUtils.contentValuesOf(MediaStore.MediaColumns.DATA, targetPath);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, FilePathUtils.getRelativePath(targetPath));
            values.put(MediaStore.MediaColumns.TITLE, FilePathUtils.getTitle(targetPath));
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, FilePathUtils.getDisplayName(targetPath));
            values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, FilePathUtils.getBucketName(targetPath));
            values.put(MediaStore.MediaColumns.BUCKET_ID, FilePathUtils.getBucketId(targetPath));
            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE,
                    isImage ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
            Uri insertedUri = new InsertReq.Builder()
                    .setDaoType(3)
                    .setTableType(isImage ? 1 : 2)
                    .setVolumeName(FilePathUtils.getSystemVolumeName(targetPath))
                    .setConvert(new PassThroughValuesConverter(values, 15))
                    .build().exec();
            if (insertedUri != null) {
                uri = insertedUri;
            }
        }

        // This also covers an insert that was attempted but returned null.
        if (uri == null) {
            long id;
            Cursor cursor = null;
            try {
                cursor = new QueryReq.Builder<Cursor>()
                        .setDaoType(3)
                        .setTableType(0)
                        .setProjection(new String[]{MediaStore.MediaColumns._ID})
                        .setWhere(MediaStore.MediaColumns.DATA + " = ? ")
                        .setWhereArgs(new String[]{targetPath})
                        .setConvert(new CursorConvert())
                        .build().exec();
                // Only the first matching row is used, and zero rows leaves uri null. Query
                // exceptions are logged and swallowed, so they also end in a null result.
                if (cursor != null && cursor.moveToNext()) {
                    id = cursor.getLong(0);
                    uri = MediaStoreUriHelper.getMediaUri(targetPath, String.valueOf(id),
                                    isImage ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                                            : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
                }
            } catch (Exception e) {
                GLog.e("FileAccessImp", "getUriFromMediaStore, fail ", e);
            } finally {
                IOUtils.closeQuietly(cursor);
            }
        }
        return uri;
    }
}
