/*
 * Forwards the three callbacks of the ISynergyResponseCallback binder stub to one SDK-side
 * SynergyResponseCallback held in mCallback. Each forwarding method logs the call. If no listener
 * has been set, it logs an error and drops the event instead of throwing. setCallback may swap or
 * clear the target at any time.
 */
package com.oplus.linker.api.router;

import android.util.Log;

import com.oplus.linker.api.ISynergyResponseCallback;
import com.oplus.linker.api.Response;
import com.oplus.linker.sdk.listener.SynergyResponseCallback;

public class SynergyResponseCallbackRouter extends ISynergyResponseCallback.Stub{

    private static final String TAG = "SynergyResponseCallbackRouter";

    /**
     * Stays null until setCallback runs, and passing null later puts the router back into the
     * log-and-drop state.
     */
    private SynergyResponseCallback mCallback = null;


    @Override
    public void onCallback(Response response) {
        Log.d(TAG, "onCallback");
        if(mCallback != null) {
            mCallback.onCallback(response);
        }else {
            Log.e(TAG,"mCallback is null");
        }
    }

    @Override
    public void onWebSocketConnected() {
        Log.d(TAG, "onWebSocketConnected ");
        if(mCallback != null) {
            mCallback.onWebSocketConnected();
        }else {
            Log.e(TAG,"mCallback is null");
        }
    }

    @Override
    public void onWebSocketDisConnected() {
        Log.d(TAG, "onWebSocketDisConnected ");
        if(mCallback != null) {
            mCallback.onWebSocketDisConnected();
        }else {
            Log.e(TAG,"mCallback is null");
        }
    }

    public void setCallback(SynergyResponseCallback callback) {
        Log.d(TAG, "setCallback " + callback);
        this.mCallback = callback;
    }
}
