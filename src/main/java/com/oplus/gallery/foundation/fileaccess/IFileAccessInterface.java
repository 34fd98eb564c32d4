package com.oplus.gallery.foundation.fileaccess;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.fileaccess.data.CopyFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.FileResponse;
import com.oplus.gallery.foundation.fileaccess.data.NewFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.RenameToFileRequest;
import com.oplus.gallery.standard_lib.file.File;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The interface File access interface.
 *
 */
public interface IFileAccessInterface {
    /**
     * Open file file descriptor.
     *
     * @param context   the context
     * @param mediaUri  the media uri
     *
     * @return the parcel file descriptor parcel file descriptor
     *
     * @throws FileNotFoundException the file not found exception
     */
    public ParcelFileDescriptor openFile(Context context, Uri mediaUri) throws FileNotFoundException;

    /**
     * Open file file descriptor.
     *
     * @param context  the context
     * @param request  the request
     *
     * @return the parcel file descriptor parcel file descriptor
     *
     * @throws FileNotFoundException the file not found exception
     */
    public ParcelFileDescriptor openFile(Context context, OpenFileRequest request) throws FileNotFoundException;

    /**
     * Gets in put stream.
     *
     * @param context  the context
     * @param request  the request
     *
     * @return the in put stream
     *
     * @throws FileNotFoundException the file not found exception
     */
    public InputStream getInputStream(Context context, OpenFileRequest request) throws FileNotFoundException;

    /**
     * Gets out stream.
     *
     * @param context  the context
     * @param request  the request
     *
     * @return the out stream
     *
     * @throws FileNotFoundException the file not found exception
     */
    public OutputStream getOutStream(Context context, OpenFileRequest request) throws FileNotFoundException;

    /**
     * Mkdirs boolean.
     *
     * @param context the context
     * @param path    the path
     *
     * @return the boolean
     */
    public boolean mkdirs(Context context, File path);

    /**
     * New create file file response.
     *
     * @param context the context
     * @param request the request
     * @return the file response
     */
    public FileResponse newCreateFile(Context context, NewFileRequest request);

    /**
     * Copy file file response.
     *
     * @param context the context
     * @param request the request
     * @return the file response
     */
    public @Nullable
    FileResponse copyFile(Context context, CopyFileRequest request);

    /**
     * Rename to file response.
     *
     * @param context the context
     * @param request the request
     * @return the file response
     */
    public @Nullable
    FileResponse renameTo(Context context, RenameToFileRequest request);

    /**
     * Rename from private to public list.
     * @param context the context
     * @param request the request
     *
     * @return the list
     */
    public List<FileResponse> renameFromPrivateToPublic(Context context, List<RenameToFileRequest> request);

    /**
     * Rename from public to private list.
     * @param context the context
     * @param request the request
     *
     * @return the list
     */
    public List<FileResponse> renameFromPublicToPrivate(Context context, List<RenameToFileRequest> request);

    /**
     * Delete boolean.
     * @param context the context
     * @param request the request
     *
     * @return the boolean
     */
    public boolean delete(Context context, DeleteFileRequest request);
}
