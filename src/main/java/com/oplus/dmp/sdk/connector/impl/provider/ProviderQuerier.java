/*
 * Queries a content provider by URI with a Bundle of query arguments and returns its cursor, using
 * the application context from SdkContext. Missing inputs fail as IllegalStateException before any
 * provider contact, and failures during the query surface as RemoteException with a prefix naming
 * their kind.
 */
package com.oplus.dmp.sdk.connector.impl.provider;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.dmp.sdk.SdkContext;

/**
 * provider querier
 */
public class ProviderQuerier {
    /**
     * query provider
     *
     * @param queryUri query uri
     * @param projection projection
     * @param params query params
     * @return query cursor
     * @throws RemoteException remote exception
     * @throws IllegalStateException illegal state exception
     */
    public static Cursor queryProvider(Uri queryUri, String[] projection, Bundle params)
        throws RemoteException, IllegalStateException {
        return query(queryUri, projection, params);
    }

    public static Cursor query(Uri queryUri, String[] projection, Bundle params)
        throws RemoteException, IllegalStateException {
        // Checked outside the try, so these IllegalStateExceptions are not converted and map to
        // code 200 in the connection executor.
        if (queryUri == null) {
            throw new IllegalStateException("IllegalStateException: uri can not be null");
        }
        Context context = SdkContext.getAppContext();
        if (context == null) {
            throw new IllegalStateException("IllegalStateException: context is null");
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            throw new IllegalStateException("IllegalStateException: contentResolver is null");
        }
        try {
            // The client is looked up from the URI's authority and is closed by try-with-resources
            // once the query returns.
            try (ContentProviderClient client = contentResolver.acquireUnstableContentProviderClient(queryUri)) {
                if (client != null) {
                    // Passes the bundle as query arguments with no cancellation signal; a null
                    // cursor is returned as is and becomes failure 100 upstream.
                    return client.query(queryUri, projection, params, null);
                }
                // Caught just below and rethrown with the "remote failed: " prefix.
                throw new RemoteException("Acquired ContentProviderClient is null");
            }
        } catch (DeadObjectException e) {
            // DeadObjectException extends RemoteException, so it is caught first to keep its own
            // prefix.
            throw new RemoteException(LogTextBuilderUtils.newLogBuilder("provider client dead: ").append(e.getMessage())
                .toString());
        } catch (RemoteException e) {
            throw new RemoteException(LogTextBuilderUtils.newLogBuilder("remote failed: ").append(e.getMessage()).toString());
        } catch (Exception e) {
            throw new RemoteException(
                LogTextBuilderUtils.newLogBuilder("remote exception: ").append(e.getMessage()).toString());
        }
    }
}
