/*
 * Invokes a named call method on a content provider found by authority, using the application
 * context from SdkContext. Preconditions fail as IllegalStateException before any provider
 * contact, and failures during the call surface as RemoteException with a prefix naming their
 * kind.
 */
package com.oplus.dmp.sdk.connector.impl.provider;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.dmp.sdk.SdkContext;

/**
 * provider caller
 */
public class ProviderCaller {
    /**
     * invoke provider method
     *
     * @param authority authority
     * @param method method
     * @param arg arg
     * @param params params
     * @return result bundle
     * @throws RemoteException remote exception
     * @throws IllegalStateException illegal state exception
     */
    public static Bundle invokeProvider(String authority, String method, String arg, Bundle params)
        throws RemoteException, IllegalStateException {
        return callProvider(authority, method, arg, params);
    }

    public static Bundle callProvider(String authority, String method, String arg, Bundle params)
        throws RemoteException, IllegalStateException {
        // These checks sit outside the try, so their IllegalStateException reaches the caller
        // unchanged, and the connection executor maps it to code 200.
        if (method == null) {
            throw new IllegalStateException("IllegalStateException: method can not be null");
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
            // An unstable client is acquired and then closed by try-with-resources after the
            // single call.
            try (ContentProviderClient client = contentResolver.acquireUnstableContentProviderClient(authority)) {
                if (client != null) {
                    return client.call(method, arg, params);
                }
                // Caught just below and rethrown with the "remote failed: " prefix.
                throw new RemoteException("Acquired ContentProviderClient is null");
            }
        } catch (DeadObjectException e) {
            // DeadObjectException is a RemoteException subclass, so it is caught first to keep its
            // own prefix; any other exception, including an IllegalStateException from the call,
            // also becomes a RemoteException.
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
