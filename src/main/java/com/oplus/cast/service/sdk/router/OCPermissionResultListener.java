/*
 * Relays permission outcomes from a Binder callback to an app-side PermissionResultListener:
 * allowed, canceled and disallowed each call the method of the same name. Each callback reads the
 * listener once, then logs and forwards when it is set, and otherwise logs an error naming the
 * event. Unlike the other router stubs, the debug log is written only when a listener exists.
 */
package com.oplus.cast.service.sdk.router;

import android.os.RemoteException;
import android.util.Log;

import com.oplus.cast.service.sdk.IHeyCastPermissionResultListener;
import com.oplus.cast.service.sdk.api.PermissionResultListener;

public class OCPermissionResultListener extends IHeyCastPermissionResultListener.Stub {
    public static final String TAG = "OCPermissionResultListener";
    /**
     * Set through setPermissionResultListener. While it is null, results are logged and dropped,
     * not kept for later delivery.
     */
    private PermissionResultListener mPermissionResultListener;

    @Override
    public void onPermissionAllowed() throws RemoteException {
        PermissionResultListener permissionResultListener = this.mPermissionResultListener;
        if (permissionResultListener != null) {
            Log.d(TAG, "onPermissionAllowed " + permissionResultListener + "/" + this);
            permissionResultListener.onPermissionAllowed();
            // The early return keeps the error log for the unset case only.
            return;
        }
        Log.e(TAG, "onPermissionAllowed is null");
    }

    @Override
    public void onPermissionCanceled() throws RemoteException {
        PermissionResultListener permissionResultListener = this.mPermissionResultListener;
        if (permissionResultListener != null) {
            Log.d(TAG, "onPermissionCanceled " + permissionResultListener + "/" + this);
            permissionResultListener.onPermissionCanceled();
            return;
        }
        Log.e(TAG, "onPermissionCanceled is null");
    }

    @Override
    public void onPermissionDisallowed() throws RemoteException {
        PermissionResultListener permissionResultListener = this.mPermissionResultListener;
        if (permissionResultListener != null) {
            Log.d(TAG, "onPermissionDisallowed " + permissionResultListener + "/" + this);
            permissionResultListener.onPermissionDisallowed();
            return;
        }
        Log.e(TAG, "onPermissionDisallowed is null");
    }

    public void setPermissionResultListener(PermissionResultListener permissionResultListener) {
        // Replaces any earlier listener without logging, unlike the connect and control stubs.
        this.mPermissionResultListener = permissionResultListener;
    }
}
