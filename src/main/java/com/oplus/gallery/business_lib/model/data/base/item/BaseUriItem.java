/*
 * Wraps a media item that is backed by a URI rather than a database row. The constructor maps file
 * URIs in public directories to MediaStore URIs when sandbox mode is on, stores the URI, and, for
 * content, android.resource and file schemes, asks subclasses to fill in MIME type, size and, if
 * they opt in, rotation. The other accessors derive name, path, load state and sharability from
 * the stored URI.
 */
package com.oplus.gallery.business_lib.model.data.base.item;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper;
import com.oplus.gallery.foundation.util.storage.SandBoxUtils;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;

import java.io.InputStream;

public abstract class BaseUriItem extends MediaItem {
    public Uri mUri;
    public boolean mAlwaysReload;

    public BaseUriItem(Context application, Path path, Uri uri, String mimeType) {
        super(MediaObject.nextVersionNumber());
        // Must be set before switchSandboxUri, which passes mApplication to MediaStoreUriHelper.
        mApplication = application;
        uri = switchSandboxUri(uri, getMediaType());
        mUri = uri;
        mMimeType = mimeType;
        mDateModifiedInSec = -1L; // initialize to invalid value.
        mAlwaysReload = false;
        // Other schemes leave mAlwaysReload false and skip every metadata update, keeping the
        // given MIME type and the invalid modification time.
        if (mUri != null) {
            String scheme = mUri.getScheme();
            if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                    || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)
                    || ContentResolver.SCHEME_FILE.equals(scheme)) {
                // These subclass overrides run inside the base constructor, before any subclass
                // field initializers have run.
                mAlwaysReload = true;
                updateMimeType();
                updateFileSize();
                if (needDecodeOrientation()) {
                    updateRotation();
                }
            }
        }
        // Set last, after the URI and metadata are in place.
        setPath(path);
    }

    public abstract void updateMimeType();

    public abstract void updateFileSize();

    public void updateRotation() {
    }

    public void updateRotation(InputStream inputStream) {
    }

    public boolean needDecodeOrientation() {
        return false;
    }

    @Override
    public Uri getContentUri() {
        return mUri;
    }

    @Override
    public String getFilePath() {
        // For a content URI this is the URI's path part, not a file-system path.
        return mUri == null ? null : mUri.getPath();
    }

    @SuppressLint("getLastPathSegmentRisk")
    @Override
    public String getName() {
        // Maybe will return null
        return mUri == null ? null : mUri.getLastPathSegment();
    }

    @Override
    public boolean isLoaded() {
        // Loaded here just means a URI is present.
        return mUri != null;
    }

    @Override
    public boolean isCloudFileExist() {
        return false;
    }

    @Override
    public boolean isLocalFileExist() {
        return true;
    }

    public boolean isSharable() {
        // android.resource URIs count as not sharable, even though they trigger reloading in the
        // constructor.
        return (mUri != null && ContentResolver.SCHEME_CONTENT.equals(mUri.getScheme()))
                || (mUri != null && ContentResolver.SCHEME_FILE.equals(mUri.getScheme()));
    }

    /**
     * Returns null for a null URI; otherwise the URI is replaced only in sandbox mode for a
     * public-directory path that MediaStore knows, and is kept as given when it has no entry.
     */
    public Uri switchSandboxUri(Uri uri, int mediaType) {
        if (uri == null) {
            return null;
        }
        // Only file URIs can be remapped; content and other schemes pass through unchanged.
        if (!ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri;
        }
        if (!SandBoxUtils.isSandboxMode() || !FilePathUtils.isPublicDir(uri.getPath())) {
            return uri;
        }
        OpenFileRequest request = new OpenFileRequest.Builder()
                .setFile(uri.getPath())
                .setImage(mediaType)
                .setModeType(2)
                .builder();
        Uri sandboxUri = MediaStoreUriHelper.getUri(mApplication, request);
        // Falls back to the original file URI when MediaStore has no matching entry.
        return (sandboxUri != null) ? sandboxUri : uri;
    }

    @Override
    public String toString() {
        return "BaseUriItem{" +
                "mUri=" + mUri +
                ", mFileSize=" + mFileSize +
                ", mRotation=" + mRotation +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                '}';
    }
}
