/*
 * Routes every IFileAccessInterface call to one of two implementations, and picks that
 * implementation again on each call, so callers hold one singleton and never choose an
 * implementation themselves. getInstance builds the singleton lazily. Each overridden method
 * passes its context and request on unchanged and returns the implementation's result as is, so
 * the implementation decides how null and errors are handled. getMd5 is built on top of
 * getInputStream: it builds a read request, hashes the stream and turns every failure into an
 * empty string.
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
import com.oplus.gallery.foundation.security.Md5Utils;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The app's single entry to file access. From Android R on, where scoped storage is enforced,
 * every call goes through the MediaStore (MediaStoreAccessImp); before it, straight to the file
 * by its path (LegacyFileAccessImp).
 */
public final class FileAccessManager implements IFileAccessInterface {

    /**
     * Volatile is needed for the double-checked locking below: it makes a thread that reads the
     * field outside the lock see a fully built instance, not a partly built one.
     */
    private static volatile FileAccessManager sInstance;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private FileAccessManager() {
    }

    public static FileAccessManager getInstance() {
        // This first check, done without the lock, is the fast path once the instance exists.
        if (sInstance == null) {
            synchronized (FileAccessManager.class) {
                // This second check, inside the lock, stops two threads that both passed the first
                // check from each building an instance.
                if (sInstance == null) {
                    sInstance = new FileAccessManager();
                }
            }
        }
        return sInstance;
    }

    private IFileAccessInterface getAccess() {
        // The choice is made here on every call and is not stored, so the forwarding methods below
        // never keep an implementation of their own.
        return ApiLevelUtil.isAtLeastAndroidR() ? MediaStoreAccessImp.getInstance() : LegacyFileAccessImp.getInstance();
    }

    @Override
    public ParcelFileDescriptor openFile(Context context, Uri mediaUri) throws FileNotFoundException {
        return getAccess().openFile(context, mediaUri);
    }

    @Override
    public ParcelFileDescriptor openFile(Context context, OpenFileRequest request) throws FileNotFoundException {
        return getAccess().openFile(context, request);
    }

    @Override
    public InputStream getInputStream(Context context, OpenFileRequest request) throws FileNotFoundException {
        return getAccess().getInputStream(context, request);
    }

    @Override
    public OutputStream getOutStream(Context context, OpenFileRequest request) throws FileNotFoundException {
        return getAccess().getOutStream(context, request);
    }

    @Override
    public boolean mkdirs(Context context, File path) {
        return getAccess().mkdirs(context, path);
    }

    @Override
    public FileResponse newCreateFile(Context context, NewFileRequest request) {
        return getAccess().newCreateFile(context, request);
    }

    /**
     * May return null, so callers must check the response before reading it.
     */
    @Nullable
    @Override
    public FileResponse copyFile(Context context, CopyFileRequest request) {
        return getAccess().copyFile(context, request);
    }

    /**
     * May return null, like copyFile.
     */
    @Nullable
    @Override
    public FileResponse renameTo(Context context, RenameToFileRequest request) {
        return getAccess().renameTo(context, request);
    }

    @Override
    public List<FileResponse> renameFromPrivateToPublic(Context context, List<RenameToFileRequest> request) {
        return getAccess().renameFromPrivateToPublic(context, request);
    }

    @Override
    public List<FileResponse> renameFromPublicToPrivate(Context context, List<RenameToFileRequest> request) {
        return getAccess().renameFromPublicToPrivate(context, request);
    }

    @Override
    public boolean delete(Context context, DeleteFileRequest request) {
        return getAccess().delete(context, request);
    }

    /**
     * The md5 of a media file's content, read through the file access of this Android version
     * (isImage: the media type it is stored as); empty when it can't be read.
     */
    public String getMd5(File file, boolean isImage) {
        // No mode type is set here, so the request keeps the builder's default mode, MODE_READ.
        OpenFileRequest request = new OpenFileRequest.Builder().setFile(file).setImage(isImage).builder();
        // Try-with-resources closes the stream even when hashing throws. A null resource is
        // skipped at close, and the null check then returns "".
        try (InputStream is = getInputStream(ContextGetter.getContext(), request)) {
            return (is == null) ? "" : Md5Utils.getMd5(is);
        } catch (Exception e) {
            return "";
        }
    }
}
