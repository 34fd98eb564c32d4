/*
 * Forwards playback-control events from the cast service's Binder interface to an app-side
 * DeviceControlListener registered through setDeviceControlListener. Each callback logs its name
 * with the current listener and copies the field into a local. It then either calls the matching
 * app method or logs an error when no listener is set. Numeric arguments pass through unchanged,
 * errors go through ErrorInfo.copyFromErrorInfo, and onInfo hands the app an empty string. Unlike
 * the other router stubs, these logs omit the stub instance.
 */
package com.oplus.cast.service.sdk.router;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.oplus.cast.service.sdk.ErrorInfo;
import com.oplus.cast.service.sdk.IDeviceControlListener;
import com.oplus.cast.service.sdk.api.DeviceControlListener;

public class OCDeviceControlListener extends IDeviceControlListener.Stub {
    private static final String TAG = "OCDeviceControlListener";
    /**
     * Stays null until setDeviceControlListener is called. Until then every event is logged and
     * dropped.
     */
    private DeviceControlListener mDeviceControlListener;

    @Override
    public void onCompletion() throws RemoteException {
        Log.d(TAG, "onCompletion " + this.mDeviceControlListener);
        DeviceControlListener deviceControlListener = this.mDeviceControlListener;
        // The null case comes first here, the reverse of the other router stubs, but the outcome
        // is the same: log and return without forwarding.
        if (deviceControlListener == null) {
            Log.e(TAG, "mDeviceControlListener is NULL");
        } else {
            deviceControlListener.onCompletion();
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) throws RemoteException {
        Log.d(TAG, "onError " + this.mDeviceControlListener);
        DeviceControlListener deviceControlListener = this.mDeviceControlListener;
        if (deviceControlListener == null) {
            Log.e(TAG, "mDeviceControlListener is NULL");
        } else {
            // The app receives the result of copyFromErrorInfo, not the Binder parameter itself.
            deviceControlListener.onError(ErrorInfo.copyFromErrorInfo(errorInfo));
        }
    }

    @Override
    public void onInfo(Bundle bundle) throws RemoteException {
        Log.d(TAG, "onInfo " + this.mDeviceControlListener);
        DeviceControlListener deviceControlListener = this.mDeviceControlListener;
        if (deviceControlListener == null) {
            Log.e(TAG, "mDeviceControlListener is NULL");
        } else {
            // The Bundle argument is not read, so for every info event the app listener receives
            // the empty string.
            deviceControlListener.onInfo("");
        }
    }

    @Override
    public void onLoading() throws RemoteException {
        Log.d(TAG, "onLoading " + this.mDeviceControlListener);
        DeviceControlListener deviceControlListener = this.mDeviceControlListener;
        if (deviceControlListener == null) {
            Log.e(TAG, "mDeviceControlListener is NULL");
        } else {
            deviceControlListener.onLoading();
        }
    }

    @Override
    public void onPause() throws RemoteException {
        Log.d(TAG, "onPause " + this.mDeviceControlListener);
        DeviceControlListener deviceControlListener = this.mDeviceControlListener;
        if (deviceControlListener == null) {
            Log.e(TAG, "mDeviceControlListener is NULL");
        } else {
            deviceControlListener.onPause();
        }
    }

    @Override
    public void onPlayMediaTypeChange(int i10) throws RemoteException {
        Log.d(TAG, "onPlayMediaTypeChange " + this.mDeviceControlListener);
        DeviceControlListener deviceControlListener = this.mDeviceControlListener;
        if (deviceControlListener == null) {
            Log.e(TAG, "mDeviceControlListener is NULL");
        } else {
            // The media-type int is forwarded unchanged, and this class gives it no meaning.
            deviceControlListener.onPlayMediaTypeChange(i10);
        }
    }

    @Override
    public void onPositionUpdate(long j10, long j11) throws RemoteException {
        Log.d(TAG, "onPositionUpdate " + this.mDeviceControlListener);
        DeviceControlListener deviceControlListener = this.mDeviceControlListener;
        if (deviceControlListener == null) {
            Log.e(TAG, "mDeviceControlListener is NULL");
        } else {
            // Both longs are forwarded in the order they arrived. This class does not interpret or
            // check them.
            deviceControlListener.onPositionUpdate(j10, j11);
        }
    }

    @Override
    public void onSeekComplete(int i10) throws RemoteException {
        Log.d(TAG, "onSeekComplete " + this.mDeviceControlListener);
        DeviceControlListener deviceControlListener = this.mDeviceControlListener;
        if (deviceControlListener == null) {
            Log.e(TAG, "mDeviceControlListener is NULL");
        } else {
            // The seek result int passes through unchanged.
            deviceControlListener.onSeekComplete(i10);
        }
    }

    @Override
    public void onStart() throws RemoteException {
        Log.d(TAG, "onStart " + this.mDeviceControlListener);
        DeviceControlListener deviceControlListener = this.mDeviceControlListener;
        if (deviceControlListener == null) {
            Log.e(TAG, "mDeviceControlListener is NULL");
        } else {
            deviceControlListener.onStart();
        }
    }

    @Override
    public void onStop() throws RemoteException {
        Log.d(TAG, "onStop " + this.mDeviceControlListener);
        DeviceControlListener deviceControlListener = this.mDeviceControlListener;
        if (deviceControlListener == null) {
            Log.e(TAG, "mDeviceControlListener is NULL");
        } else {
            deviceControlListener.onStop();
        }
    }

    /**
     * Replaces any earlier listener and logs the new one. Passing null makes later events log an
     * error instead of being forwarded.
     */
    public void setDeviceControlListener(DeviceControlListener deviceControlListener) {
        Log.d(TAG, "setDeviceControlListener " + deviceControlListener);
        this.mDeviceControlListener = deviceControlListener;
    }
}
