/*
 * Serves one content URI path, locked_pictures, where only the package held in
 * LockedPicHelper.CAMERA_PACKAGE_NAME may query, insert, update or delete. Each call logs the
 * request, matches the URI, reads the calling package, clears the Binder calling identity and
 * forwards to the LockedPicHelper method of the same name. An unknown URI or a different caller
 * gets UnsupportedOperationException. The identity is restored in a finally block whether the call
 * returns or throws.
 */
package com.oplus.gallery.openabilitypage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;

import com.oplus.gallery.foundation.util.debug.GLog;

import org.jetbrains.annotations.NotNull;

/**
 * The provider to obtain photo hide information for the camera.
 */
public class ExternalAlbumsProvider extends ContentProvider {

    private static final String TAG = "ExternalAlbumsProvider";

    /**
     * Combines with the path registered below, and a URI needs both parts to match LOCKED_PIC.
     */
    private static final String AUTHORITY = "com.oplus.gallery.albumsprovider";
    private static final int LOCKED_PIC = 1;
    /**
     * Built with NO_MATCH, so any other URI matches as -1 and falls to each method's default
     * branch.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Registered in the static initializer, so the mapping exists before any provider method
        // runs.
        URI_MATCHER.addURI(AUTHORITY, "locked_pictures", LOCKED_PIC);
    }

    /**
     * Returning true reports the provider as loaded. Nothing is set up here because
     * LockedPicHelper builds each request when it is served.
     */
    @Override
    public boolean onCreate() {
        GLog.d(TAG, "onCreate");
        return true;
    }

    /**
     * Reports no MIME type for any URI, including locked_pictures.
     */
    @Override
    public String getType(@NotNull Uri uri) {
        return null;
    }

    /**
     * Returns the row count from LockedPicHelper.update and passes values and selection through.
     */
    @Override
    public int update(@NotNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        GLog.d(TAG, "update, uri: " + uri + ", selection: " + selection);
        final int type = URI_MATCHER.match(uri);
        // Read before the identity is cleared, while the Binder still carries the remote caller.
        final String callingPackage = getCallingPackage();
        int result;
        // Clears the caller's identity so the helper's database work runs as this process. The
        // returned token is needed to restore the caller's identity.
        final long identity = Binder.clearCallingIdentity();
        try {
            switch (type) {
                case LOCKED_PIC:
                    // A null or different package fails the equals check in matchCallingPkg and
                    // reaches the exception below.
                    if (LockedPicHelper.matchCallingPkg(callingPackage)) {
                        result = LockedPicHelper.update(values, selection, selectionArgs);
                    } else {
                        throw new UnsupportedOperationException("update, uri: " + uri
                                + ", callingPkg: " + callingPackage);
                    }
                    break;
                default:
                    throw new UnsupportedOperationException("update, uri: " + uri
                            + ", callingPkg: " + callingPackage);
            }
        } finally {
            // Runs on both return and throw, so the calling identity does not stay cleared on this
            // thread.
            Binder.restoreCallingIdentity(identity);
        }
        // Reached only when the LOCKED_PIC branch assigned result, because every other path has
        // thrown.
        return result;
    }

    @Override
    public Uri insert(@NotNull Uri uri, ContentValues values) {
        GLog.d(TAG, "insert, uri: " + uri + ", value: " + values);
        final int type = URI_MATCHER.match(uri);
        final String callingPackage = getCallingPackage();
        Uri result;
        final long identity = Binder.clearCallingIdentity();
        try {
            switch (type) {
                case LOCKED_PIC:
                    if (LockedPicHelper.matchCallingPkg(callingPackage)) {
                        result = LockedPicHelper.insert(values);
                    } else {
                        throw new UnsupportedOperationException("insert, uri: " + uri
                                + ", callingPkg: " + callingPackage);
                    }
                    break;
                default:
                    throw new UnsupportedOperationException("insert, uri: " + uri
                            + ", callingPkg: " + callingPackage);
            }
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
        return result;
    }

    /**
     * Same flow, returning the Cursor from LockedPicHelper.query as it is, even when it is null.
     */
    @Override
    public Cursor query(@NotNull Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        GLog.d(TAG, "query, uri: " + uri + ", selection: " + selection);
        final int type = URI_MATCHER.match(uri);
        final String callingPackage = getCallingPackage();
        Cursor result;
        final long identity = Binder.clearCallingIdentity();
        try {
            switch (type) {
                case LOCKED_PIC:
                    if (LockedPicHelper.matchCallingPkg(callingPackage)) {
                        result = LockedPicHelper.query(projection, selection, selectionArgs, sortOrder);
                    } else {
                        throw new UnsupportedOperationException("query, uri: " + uri
                                + ", callingPkg: " + callingPackage);
                    }
                    break;
                default:
                    throw new UnsupportedOperationException("query, uri: " + uri
                            + ", callingPkg: " + callingPackage);
            }
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
        return result;
    }

    /**
     * Same flow, returning the number of rows LockedPicHelper.delete removed.
     */
    @Override
    public int delete(@NotNull Uri uri, String selection, String[] selectionArgs) {
        GLog.d(TAG, "delete, uri: " + uri + ", selection: " + selection);
        final int type = URI_MATCHER.match(uri);
        final String callingPackage = getCallingPackage();
        int result;
        final long identity = Binder.clearCallingIdentity();
        try {
            switch (type) {
                case LOCKED_PIC:
                    if (LockedPicHelper.matchCallingPkg(callingPackage)) {
                        result = LockedPicHelper.delete(selection, selectionArgs);
                    } else {
                        throw new UnsupportedOperationException("delete, uri: " + uri
                                + ", callingPkg: " + callingPackage);
                    }
                    break;
                default:
                    throw new UnsupportedOperationException("delete, uri: " + uri
                            + ", callingPkg: " + callingPackage);
            }
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
        return result;
    }

}
