/*
 * Relays privacy and permission results that arrive as binder calls on this AIDL stub to one
 * app-side PrivacyAndPermissionListener. Each callback checks the stored listener, logs, and
 * forwards the event; if no listener is set, it logs an error and drops the event. The listener
 * must be set with setPrivacyAndPermissionListener before results arrive. The four
 * partial-permission callbacks pass their permission list along, and the three privacy callbacks
 * carry no data.
 */
package com.oplus.cast.service.sdk.router;

import android.os.RemoteException;
import android.util.Log;

import com.oplus.cast.service.sdk.IPrivacyAndPermissionListener;
import com.oplus.cast.service.sdk.api.PrivacyAndPermissionListener;

import java.util.ArrayList;
import java.util.List;

public class OCPrivacyAndPermissionListener extends IPrivacyAndPermissionListener.Stub {
    public static final String TAG = "OCPrivacyAndPermissionResultListener";
    /**
     * Holds the single app callback. It is null until the setter runs, and every callback checks
     * it first, so events that arrive before the setter runs are lost rather than queued.
     */
    private PrivacyAndPermissionListener mListener;

    @Override
    public void onPartialPermissionsAllowed(List<String> grantedPermissions) throws RemoteException {
        if(mListener != null) {
            Log.d(TAG, "onPartialPermissionsAllowed " + mListener + "/" + this);
            // The app-side API takes an ArrayList, so the incoming List is cast. This requires the
            // list to actually be an ArrayList. The same cast appears in the other three
            // partial-permission callbacks.
            mListener.onPartialPermissionsAllowed((ArrayList<String>)grantedPermissions);
        } else {
            Log.e(TAG, "onPartialPermissionsAllowed is null");
        }
    }

    @Override
    public void onPartialPermissionsCanceled(List<String> rejectedPermissions) throws RemoteException {
        if(mListener != null) {
            Log.d(TAG, "onPartialPermissionsCanceled " + mListener + "/" + this);
            mListener.onPartialPermissionsCanceled((ArrayList<String>)rejectedPermissions);
        } else {
            Log.e(TAG, "onPartialPermissionsCanceled is null");
        }
    }

    @Override
    public void onPartialPermissionsDisallowed(List<String> rejectedPermissions) throws RemoteException {
        if(mListener != null) {
            Log.d(TAG, "onPartialPermissionsDisallowed " + mListener + "/" + this);
            mListener.onPartialPermissionsDisallowed((ArrayList<String>)rejectedPermissions);
        } else {
            Log.e(TAG, "onPartialPermissionsDisallowed is null");
        }
    }

    @Override
    public void onPartialPermissionsGotoGuard(List<String> requestPermissions) throws RemoteException {
        if(mListener != null) {
            Log.d(TAG, "onPartialPermissionsGotoGuard " + mListener + "/" + this);
            mListener.onPartialPermissionsGotoGuard((ArrayList<String>)requestPermissions);
        } else {
            Log.e(TAG, "onPartialPermissionsGotoGuard is null");
        }
    }

    /**
     * Privacy results carry no payload, so only the call itself is forwarded.
     */
    @Override
    public void onPrivacyAllowed() throws RemoteException {
        if(mListener != null) {
            Log.d(TAG, "onPrivacyAllowed " + mListener + "/" + this);
            mListener.onPrivacyAllowed();
        } else {
            Log.e(TAG, "onPrivacyAllowed is null");
        }
    }

    @Override
    public void onPrivacyCanceled() throws RemoteException {
        if(mListener != null) {
            Log.d(TAG, "onPrivacyCanceled " + mListener + "/" + this);
            mListener.onPrivacyCanceled();
        } else {
            Log.e(TAG, "onPrivacyCanceled is null");
        }
    }

    @Override
    public void onPrivacyDisallowed() throws RemoteException {
        if(mListener != null) {
            Log.d(TAG, "onPrivacyDisallowed " + mListener + "/" + this);
            mListener.onPrivacyDisallowed();
        } else {
            Log.e(TAG, "onPrivacyDisallowed is null");
        }
    }

    /**
     * Replaces any earlier listener without notifying it. Passing null makes every later callback
     * log an error instead of forwarding.
     */
    public void setPrivacyAndPermissionListener(PrivacyAndPermissionListener listener) {
        Log.d(TAG, "setPrivacyAndPermissionListener:" + listener);
        mListener = listener;
    }
}
