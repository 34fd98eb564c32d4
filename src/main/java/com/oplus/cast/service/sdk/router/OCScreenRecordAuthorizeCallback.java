/*
 * Forwards screen-recording authorization results received over binder to an app-supplied
 * ScreenRecordAuthorizeCallback, and logs an error instead when no callback has been set.
 */
package com.oplus.cast.service.sdk.router;

import android.os.RemoteException;
import android.util.Log;

import com.oplus.cast.service.sdk.IScreenRecordAuthorizeCallback;
import com.oplus.cast.service.sdk.api.ScreenRecordAuthorizeCallback;

public class OCScreenRecordAuthorizeCallback extends IScreenRecordAuthorizeCallback.Stub {
    private static final String TAG = "OCScreenRecordAuthorizeCallback";
    private ScreenRecordAuthorizeCallback mCallback;

    @Override
    public void onAllow() throws RemoteException {
        if(mCallback != null) {
            Log.d(TAG, "onAllow");
            mCallback.onAllow();
        } else {
            Log.e(TAG, "callback is null");
        }
    }

    @Override
    public void onDisAllow() throws RemoteException {
        if(mCallback != null) {
            Log.d(TAG, "onDisAllow");
            mCallback.onDisAllow();
        } else {
            Log.e(TAG, "callback is null");
        }
    }

    /**
     * Replaces any earlier callback without logging. After a null is set, onAllow and onDisAllow
     * only log an error.
     */
    public void setCallback(ScreenRecordAuthorizeCallback callback) {
        mCallback = callback;
    }
}
