/*
 * Base type for media objects: each carries a data version, a Path and a Context, while subclasses
 * say whether they are items and override the operations that here either throw
 * UnsupportedOperationException or return empty defaults. nextVersionNumber hands out increasing
 * numbers from a single static counter shared by all instances.
 */
package com.oplus.gallery.business_lib.model.data.base;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.VisibleForTesting;

import com.oplus.gallery.foundation.util.debug.GLog;

public abstract class MediaObject {
    public static final int INVALID_CACHE_COUNT = -1;
    public static final int INVALID_COUNT = -1;
    public static final long INVALID_DATA_VERSION = -1;
    public static final int INVALID_FOLDER_SIZE = -1;
    public static final long INVALID_VALUE = -1;
    private static final String TAG = "MediaObject";
    public static long sVersionSerial = 0;
    public Context mApplication;
    public long mDataVersion;
    public Path mPath;

    public MediaObject(long dataVersion) {
        this.mDataVersion = dataVersion;
    }

    /**
     * Both the method modifier and the inner block lock the same class monitor, so concurrent
     * callers each get a distinct value: starting from 0, calls return 1, 2, 3 in turn.
     */
    public static synchronized long nextVersionNumber() {
        long nextVersion;
        synchronized (MediaObject.class) {
            nextVersion = sVersionSerial + 1;
            sVersionSerial = nextVersion;
        }
        return nextVersion;
    }

    public abstract boolean isMediaItem();

    public enum ImportPosition {
        FIRST,
        MIDDLE,
        END,
        ONLY_ONE
    }

    public Uri getContentUri() {
        throw new UnsupportedOperationException();
    }

    public long getDataVersion() {
        return this.mDataVersion;
    }

    public MediaDetails getDetails(Context application) {
        return new MediaDetails();
    }

    public String getItemType() {
        return getClass().getName();
    }

    public Path getPath() {
        return this.mPath;
    }

    /**
     * Returns an empty Bundle for null input or when key_require_specified_attrs is missing or 0;
     * any other value yields a Bundle holding only key_require_param_valid set to true.
     */
    public Bundle getSpecifiedAttributes(Bundle inBundle) {
        Bundle outBundle = new Bundle();
        if (inBundle == null) {
            GLog.w(TAG, "getSpecifiedAttributes, inBundle is null!");
            return outBundle;
        } else if (inBundle.getInt("key_require_specified_attrs", 0) == 0) {
            return outBundle;
        } else {
            outBundle.putBoolean("key_require_param_valid", true);
            return outBundle;
        }
    }

    public long getSupportedOperations() {
        return 0;
    }

    public boolean mediaImport(ImportPosition position) {
        throw new UnsupportedOperationException();
    }

    @VisibleForTesting
    public void setDataVersion(long dataVersion) {
        this.mDataVersion = dataVersion;
    }

    /**
     * Links this object into the path before storing it; a null path throws NullPointerException
     * before mPath changes.
     */
    public void setPath(Path path) {
        path.setObject(this);
        this.mPath = path;
    }
}
