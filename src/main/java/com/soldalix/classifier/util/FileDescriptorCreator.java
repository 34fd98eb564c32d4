/*
 * Opens read-only file descriptors for one content Uri and hands them out as raw int descriptors.
 * Each ParcelFileDescriptor wrapper is kept in fdList so that close can close every one. As an
 * AutoCloseable it can be used in try-with-resources.
 */
package com.soldalix.classifier.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileDescriptorCreator implements AutoCloseable {
    private static final String TAG = "ouaFDCreator";
    private List<ParcelFileDescriptor> fdList = new ArrayList<>();
    private final Uri uri;
    private final ContentResolver contentResolver;

    public FileDescriptorCreator(ContentResolver contentResolver, Uri uri) {
        this.contentResolver = contentResolver;
        this.uri = uri;
    }
    @Override
    public void close(){
        for (ParcelFileDescriptor parcelFileDescriptor : fdList) {
            try {
                parcelFileDescriptor.close();
            } catch (IOException e) {
                Log.e(TAG, "Close file descriptor fails");
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }
    public int create(){
        try {
            // Mode "r" opens the file read-only; only FileNotFoundException is caught below, so
            // other errors propagate.
            final ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(uri, "r");
            fdList.add(pfd);
            // After detachFd the caller owns the returned int descriptor and is responsible for
            // closing it.
            int fd = pfd.detachFd();
            Log.d(TAG, "Create fd=" + fd + ", for uri=" + uri.toString());
            return fd;
        } catch (FileNotFoundException e) {
            Log.e(TAG, LogTextBuilderUtils.newLogBuilder("Create FD fails. Uri=").append(uri.toString()).toString());
            e.printStackTrace();
        }
        // -1 signals that the Uri could not be opened, so callers must check for it before using
        // the descriptor.
        return -1;
    }
}
