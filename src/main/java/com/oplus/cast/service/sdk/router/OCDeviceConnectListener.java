/*
 * Bridges connection-state callbacks from the cast service's Binder interface to an app-side
 * DeviceConnectListener. Device events pass the incoming DeviceInfo through
 * ConvertUtil.copyFromDeviceInfo and forward the result. Errors go through
 * ErrorInfo.copyFromErrorInfo, and the talkback status int is passed straight through. When no
 * listener has been set, each event is logged as an error and dropped.
 */
package com.oplus.cast.service.sdk.router;

import android.os.RemoteException;
import android.util.Log;

import com.oplus.cast.service.sdk.DeviceInfo;
import com.oplus.cast.service.sdk.ErrorInfo;
import com.oplus.cast.service.sdk.IConnectStateListener;
import com.oplus.cast.service.sdk.api.DeviceConnectListener;
import com.oplus.cast.service.sdk.util.ConvertUtil;

public class OCDeviceConnectListener extends IConnectStateListener.Stub {
    private static final String TAG = "OCDeviceConnectListener";
    /**
     * Read once per callback into a local, so the null check and the forwarded call use the same
     * reference.
     */
    private DeviceConnectListener mDeviceConnectListener;

    @Override
    public void alterDeviceInfo(DeviceInfo deviceInfo) throws RemoteException {
        Log.d(TAG, "alterDeviceInfo" + this.mDeviceConnectListener + "/" + this);
        DeviceConnectListener deviceConnectListener = this.mDeviceConnectListener;
        if (deviceConnectListener != null) {
            // Whatever copyFromDeviceInfo returns is handed on as is. This class does not apply
            // the null filter that the search listener uses.
            deviceConnectListener.alterDeviceInfo(ConvertUtil.copyFromDeviceInfo(deviceInfo));
        } else {
            Log.e(TAG, "mDeviceConnectListener is NULL");
        }
    }

    @Override
    public void onConnect(DeviceInfo deviceInfo) throws RemoteException {
        Log.d(TAG, "onConnect " + this.mDeviceConnectListener + "/" + this);
        DeviceConnectListener deviceConnectListener = this.mDeviceConnectListener;
        if (deviceConnectListener != null) {
            deviceConnectListener.onConnect(ConvertUtil.copyFromDeviceInfo(deviceInfo));
        } else {
            Log.e(TAG, "mDeviceConnectListener is NULL");
        }
    }

    @Override
    public void onDisconnect(DeviceInfo deviceInfo) throws RemoteException {
        Log.d(TAG, "onDisconnect " + this.mDeviceConnectListener + "/" + this);
        DeviceConnectListener deviceConnectListener = this.mDeviceConnectListener;
        if (deviceConnectListener != null) {
            deviceConnectListener.onDisconnect(ConvertUtil.copyFromDeviceInfo(deviceInfo));
        } else {
            Log.e(TAG, "mDeviceConnectListener is NULL");
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) throws RemoteException {
        Log.d(TAG, "onError" + this.mDeviceConnectListener + "/" + this);
        DeviceConnectListener deviceConnectListener = this.mDeviceConnectListener;
        if (deviceConnectListener != null) {
            // Requires a non-null errorInfo, because getErrorCode is called on it for this log
            // before it is copied.
            Log.d(TAG, "onError, info :" + errorInfo.getErrorCode());
            deviceConnectListener.onError(ErrorInfo.copyFromErrorInfo(errorInfo));
        } else {
            Log.e(TAG, "mDeviceConnectListener is NULL");
        }
    }

    @Override
    public void onTalkbackStatus(int i10) {
        Log.d(TAG, "onTalkbackStatus " + this.mDeviceConnectListener + "/" + this);
        DeviceConnectListener deviceConnectListener = this.mDeviceConnectListener;
        if (deviceConnectListener != null) {
            Log.d(TAG, "onTalkbackStatus, iStatus=" + i10);
            deviceConnectListener.onTalkbackStatus(i10);
        } else {
            Log.e(TAG, "mDeviceConnectListener is NULL");
        }
    }

    public void setDeviceConnectListener(DeviceConnectListener deviceConnectListener) {
        // Logs the new listener next to this stub, which matches the listener/stub suffix in each
        // callback log, so events can be traced to the stub they came through.
        Log.d(TAG, "setDeviceConnectListener " + deviceConnectListener + "cast listener: " + this);
        this.mDeviceConnectListener = deviceConnectListener;
    }
}
