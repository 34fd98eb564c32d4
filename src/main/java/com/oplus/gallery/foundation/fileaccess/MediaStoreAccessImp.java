/*
 * Performs the same file operations as the interface describes by handing each one to a MediaStore
 * helper class instead of touching java.io directly. Most methods reject a null context or request
 * with a log entry and a null or false result, then assert that they are off the main thread
 * before delegating. Batch renames choose a helper variant by whether manage-external-storage
 * permission is held at call time. mkdirs does nothing and reports true. One shared instance is
 * created lazily with double-checked locking.
 */
package com.oplus.gallery.foundation.fileaccess;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.fileaccess.data.CopyFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.FileResponse;
import com.oplus.gallery.foundation.fileaccess.data.NewFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.RenameToFileRequest;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreApplyBatchMoveFileHelper;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreCopyFileHelper;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreCreateFileHelper;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreDeleteFileHelper;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreMoveFileHelper;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreOpenFileHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;
import com.oplus.gallery.foundation.util.thread.ThreadUtils;
import com.oplus.gallery.standard_lib.file.File;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public final class MediaStoreAccessImp implements IFileAccessInterface {

    /**
     * Volatile so that the unsynchronized first read in getInstance sees a fully constructed
     * instance.
     */
    public static volatile MediaStoreAccessImp INSTANCE;

    public static final String TAG = "MediaStoreAccessImp";

    public static MediaStoreAccessImp getInstance() {
        if (INSTANCE == null) {
            synchronized (MediaStoreAccessImp.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MediaStoreAccessImp();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public InputStream getInputStream(Context context, OpenFileRequest request) throws FileNotFoundException {
        if (context == null) {
            GLog.e(TAG, "getInputStream context is null");
            return null;
        }
        if (request == null) {
            GLog.e(TAG, "getInputStream request is null");
            return null;
        }
        // The thread assertion comes after the null checks, so null input returns early even on
        // the main thread.
        ThreadUtils.assertInSubThread();
        return MediaStoreOpenFileHelper.getInputStream(context, request);
    }

    @Override
    public OutputStream getOutStream(Context context, OpenFileRequest request) throws FileNotFoundException {
        if (context == null) {
            GLog.e(TAG, "getOutStream context is null");
            return null;
        }
        if (request == null) {
            GLog.e(TAG, "getOutStream request is null");
            return null;
        }
        ThreadUtils.assertInSubThread();
        return MediaStoreOpenFileHelper.getOutStream(context, request);
    }

    @Override
    public ParcelFileDescriptor openFile(Context context, OpenFileRequest request) throws FileNotFoundException {
        // Here the assertion runs before the null checks, so this overload rejects main-thread
        // calls even when its arguments are null.
        ThreadUtils.assertInSubThread();
        if (context == null) {
            GLog.e(TAG, "openFile context is null");
            return null;
        }
        if (request == null) {
            GLog.e(TAG, "openFile request is null");
            return null;
        }
        return MediaStoreOpenFileHelper.openFile(context, request);
    }

    @Override
    public ParcelFileDescriptor openFile(Context context, Uri uri) throws FileNotFoundException {
        ParcelFileDescriptor pfd = null;
        // Unlike the request overload, this one has no thread assertion and no helper. It opens
        // read-only and logs any Throwable, returning null instead.
        if (context != null && uri != null) {
            try {
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            } catch (Throwable th) {
                GLog.e(TAG, "openFile, th = " + th);
            }
        }
        return pfd;
    }

    @Override
    public List<FileResponse> renameFromPrivateToPublic(Context context, List<RenameToFileRequest> requestList) {
        ThreadUtils.assertInSubThread();
        // Permission is checked on every call and not cached, so granting or revoking it between
        // calls changes the path taken. Context and list are passed on unchecked, leaving null
        // handling to the helpers.
        if (RuntimePermissionUtils.hasManageExternalStorage()) {
            return MediaStoreApplyBatchMoveFileHelper.privateToPublicHasManagerExternal(context, requestList);
        } else {
            return MediaStoreApplyBatchMoveFileHelper.privateToPublicNoManagerExternal(context, requestList);
        }
    }

    @Override
    public List<FileResponse> renameFromPublicToPrivate(Context context, List<RenameToFileRequest> requestList) {
        ThreadUtils.assertInSubThread();
        // Chooses between the public-to-private helpers with the same per-call permission check as
        // the opposite direction.
        if (RuntimePermissionUtils.hasManageExternalStorage()) {
            return MediaStoreApplyBatchMoveFileHelper.publicToPrivateHasManagerExternal(context, requestList);
        } else {
            return MediaStoreApplyBatchMoveFileHelper.publicToPrivateNoManagerExternal(context, requestList);
        }
    }

    @Nullable
    @Override
    public FileResponse renameTo(Context context, RenameToFileRequest request) {
        if (context == null) {
            GLog.e(TAG, "renameTo context is null");
            return null;
        }
        if (request == null) {
            GLog.e(TAG, "renameTo request is null");
            return null;
        }
        ThreadUtils.assertInSubThread();
        // The helper handles the move and builds the response, including whether a URI is set.
        return MediaStoreMoveFileHelper.renameTo(context, request);
    }

    @Override
    public FileResponse newCreateFile(Context context, NewFileRequest request) {
        if (context == null) {
            GLog.e(TAG, "newCreateFile context is null");
            return null;
        }
        if (request == null) {
            GLog.e(TAG, "newCreateFile request is null");
            return null;
        }
        ThreadUtils.assertInSubThread();
        return MediaStoreCreateFileHelper.newCreateFile(context, request);
    }

    @Override
    public boolean mkdirs(Context context, File file) {
        // Returns true without creating anything or checking arguments, so the result cannot tell
        // a caller whether the directory exists.
        return true;
    }

    @Override
    public boolean delete(Context context, DeleteFileRequest request) {
        if (context == null) {
            GLog.e(TAG, "newCreateFile context is null");
            return false;
        }
        if (request == null) {
            GLog.e(TAG, "newCreateFile request is null");
            return false;
        }
        ThreadUtils.assertInSubThread();
        // Null context or request gives false, the same value a failed delete may give, so callers
        // cannot tell them apart.
        return MediaStoreDeleteFileHelper.delete(context, request);
    }

    @Nullable
    @Override
    public FileResponse copyFile(Context context, CopyFileRequest request) {
        if (context == null) {
            GLog.e(TAG, "copyFile context is null");
            return null;
        }
        if (request == null) {
            GLog.e(TAG, "copyFile request is null");
            return null;
        }
        ThreadUtils.assertInSubThread();
        // Argument checks match the other single-request methods; the copy itself, including any
        // progress callback, is handled by the helper.
        return MediaStoreCopyFileHelper.copyFile(context, request);
    }
}
