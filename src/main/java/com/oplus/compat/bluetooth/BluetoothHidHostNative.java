/*
 * Adapts a Bluetooth HID host profile proxy so that connect, disconnect and connection-state
 * queries work across two OS version ranges, all through reflection. On S, calls go straight to
 * the platform BluetoothHidHost, which is kept in hidHost. On OS 12.0 without S, a wrapper class
 * is built around the profile and kept in wrapper. The constructor picks which field to set, and
 * each method repeats the same version checks to choose the matching reflection holder. On any
 * other version both fields stay null and every method throws UnSupportedApiVersionException.
 */
package com.oplus.compat.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.utils.reflect.MethodName;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefConstructor;
import com.oplus.utils.reflect.RefMethod;

/**
 * This class provides the public APIs to control the Bluetooth Service.
 */
public class BluetoothHidHostNative {
    /**
     * Holds the profile itself, set only when VersionUtils.isS() is true at construction; the
     * methods cast it to BluetoothHidHost.
     */
    public Object hidHost;
    /**
     * Holds the reflected wrapper instance, set only on 12.0 without S; null in every other case.
     */
    public Object wrapper;

    /**
     * HidHostWrapperRef.
     */
    public static class HidHostWrapperRef {
        /**
         * The annotation makes the bound constructor the one that takes a single BluetoothProfile
         * argument, matching the newInstance(profile) call in the outer constructor.
         */
        @MethodName(params = BluetoothProfile.class)
        private static RefConstructor constructor;

        private static RefMethod<Boolean> connect;

        private static RefMethod<Boolean> disconnect;

        private static RefMethod<Integer> getConnectionState;

        static {
            // The S case is excluded explicitly, so an S device that also passes isOsVersion12_0
            // never loads the wrapper class; these references are only usable behind the same
            // guard.
            if (VersionUtils.isOsVersion12_0() && !VersionUtils.isS()) {
                // A12.0
                RefClass.load(HidHostWrapperRef.class, "com.oplus.inner.bluetooth.BluetoothHidHostWrapper");
            }
        }

        public static RefConstructor getConstructor() {
            return constructor;
        }

        public static RefMethod getConnect() {
            return connect;
        }

        public static RefMethod getDisconnect() {
            return disconnect;
        }

        public static RefMethod getGetConnectionState() {
            return getConnectionState;
        }
    }

    /**
     * HidHostRef.
     */
    public static class HidHostRef {
        private static RefMethod<Boolean> connect;

        private static RefMethod<Boolean> disconnect;

        private static RefMethod<Integer> getConnectionState;

        static {
            // The platform class is loaded only on S, so these methods are only usable when
            // hidHost holds the profile.
            if (VersionUtils.isS()) {
                // S
                RefClass.load(HidHostRef.class, "android.bluetooth.BluetoothHidHost");
            }
        }

        public static RefMethod getConnect() {
            return connect;
        }

        public static RefMethod getDisconnect() {
            return disconnect;
        }

        public static RefMethod getGetConnectionState() {
            return getConnectionState;
        }
    }

    /**
     * BluetoothHidHostNative.
     */
    public BluetoothHidHostNative(BluetoothProfile profile) {
        // S is tested first because an S device can also satisfy isOsVersion12_0; on such a device
        // the wrapper path must not be taken.
        if (VersionUtils.isS()) {
            // S
            this.hidHost = profile;
        } else if (VersionUtils.isOsVersion12_0()) {
            // A12.0
            this.wrapper = HidHostWrapperRef.getConstructor().newInstance(profile);
        }
    }

    /**
     * connect.
     * @param bluetoothDevice the bluetoothDevice.
     * @return the connect status.
     * @throws UnSupportedApiVersionException the unSupportedApiVersion exception
     *          if this api is not supported on the running phone.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public boolean connect(BluetoothDevice bluetoothDevice) throws UnSupportedApiVersionException {
        // The branch order matches the constructor's, so each path reads the field that was
        // actually filled. If the profile passed in was not a BluetoothHidHost, the cast throws
        // ClassCastException.
        if (VersionUtils.isS()) {
            // S
            return (boolean) HidHostRef.getConnect().call((BluetoothHidHost) hidHost, bluetoothDevice);
        } else if (VersionUtils.isOsVersion12_0()) {
            // A12.0
            return (boolean) HidHostWrapperRef.getConnect().call(wrapper, bluetoothDevice);
        }
        // Reached when neither version check passes, which is the same case in which the
        // constructor left both fields null.
        throw new UnSupportedApiVersionException("not supported before os12.0");
    }

    /**
     * disconnect.
     * @param blueToothDevice the blueToothDevice.
     * @return the disconnect status.
     * @throws UnSupportedApiVersionException the unSupportedApiVersion exception
     *          if this api is not supported on the running phone.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public boolean disconnect(BluetoothDevice blueToothDevice) throws UnSupportedApiVersionException {
        if (VersionUtils.isS()) {
            return (boolean) HidHostRef.getDisconnect().call((BluetoothHidHost) hidHost, blueToothDevice);
        } else if (VersionUtils.isOsVersion12_0()) {
            return (boolean) HidHostWrapperRef.getDisconnect().call(wrapper, blueToothDevice);
        }
        throw new UnSupportedApiVersionException("not supported before os12.0");
    }

    /**
     * getConnectionState.
     * @param device the device.
     * @return the ConnectionState.
     * @throws UnSupportedApiVersionException the unSupportedApiVersion exception
     *          if this api is not supported on the running phone.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public int getConnectionState(BluetoothDevice device) throws UnSupportedApiVersionException {
        if (VersionUtils.isS()) {
            // The boxed result is unboxed to a BluetoothProfile connection state constant such as
            // STATE_CONNECTED.
            return (int) HidHostRef.getGetConnectionState().call((BluetoothHidHost) hidHost, device);
        } else if (VersionUtils.isOsVersion12_0()) {
            return (int) HidHostWrapperRef.getGetConnectionState().call(wrapper, device);
        }
        throw new UnSupportedApiVersionException("not supported before os12.0");
    }
}
