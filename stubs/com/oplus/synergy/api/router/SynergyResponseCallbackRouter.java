// Stand-in for the synergy SDK's newer package: the same type as the first commit's com.heytap.synergy one.
package com.oplus.synergy.api.router;

import android.util.Log;

import com.oplus.synergy.api.ISynergyResponseCallback;
import com.oplus.synergy.api.Response;
import com.oplus.synergy.sdk.listener.SynergyResponseCallback;

/**
 * Binder stub that forwards responses and websocket connect and disconnect events to the app
 * callback; events with no callback set are only logged.
 */
public class SynergyResponseCallbackRouter extends ISynergyResponseCallback.Stub {

    private static final String TAG = "SynergyResponseCallbackRouter";
    private SynergyResponseCallback mCallback;

    @Override
    public void onCallback(Response response) {
        Log.d(TAG, "onCallback");
        SynergyResponseCallback callback = mCallback;
        if (callback != null) {
            // The response is passed through as is, with no bean conversion.
            callback.onCallback(response);
        } else {
            Log.e(TAG, "mCallback is null");
        }
    }

    @Override
    public void onWebSocketConnected() {
        Log.d(TAG, "onWebSocketConnected ");
        SynergyResponseCallback callback = mCallback;
        if (callback != null) {
            callback.onWebSocketConnected();
        } else {
            Log.e(TAG, "mCallback is null");
        }
    }

    @Override
    public void onWebSocketDisConnected() {
        Log.d(TAG, "onWebSocketDisConnected ");
        SynergyResponseCallback callback = mCallback;
        if (callback != null) {
            callback.onWebSocketDisConnected();
        } else {
            Log.e(TAG, "mCallback is null");
        }
    }

    /**
     * Passing null detaches the app, after which events are only logged.
     */
    public void setCallback(SynergyResponseCallback callback) {
        Log.d(TAG, "setCallback " + callback);
        mCallback = callback;
    }

}
