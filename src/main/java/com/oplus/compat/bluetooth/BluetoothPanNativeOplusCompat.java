package com.oplus.compat.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.calvofen.inner.bluetooth.BluetoothPanWrapper;

/**
 * This class provides the public APIs to control the Bluetooth Pan profile.
 */
public class BluetoothPanNativeOplusCompat {
    /**
     * A single static wrapper is shared by all callers. Each initForCompat call replaces it for
     * everyone.
     */
    public static BluetoothPanWrapper panWrapper;

    /**
     * init.
     * @param proxy the BluetoothProfile.
     */
    public static void initForCompat(BluetoothProfile proxy) {
        // This must run before any other method here. Otherwise they dereference a null panWrapper
        // and throw NullPointerException.
        panWrapper = new BluetoothPanWrapper(proxy);
    }

    /**
     * connect.
     * @param device the device.
     * @return the result of connect.
     */
    public static Object connectForCompat(BluetoothDevice device) {
        Object result = panWrapper.connect(device);
        return result;
    }

    /**
     * disconnect.
     * @param device the device.
     * @return the result of disconnect.
     */
    public static Object disconnectForCompat(BluetoothDevice device) {
        Object result = panWrapper.disconnect(device);
        return result;
    }

    /**
     * getConnectedDevices.
     * @return the list of Devices.
     */
    public static Object getConnectedDevicesForCompat() {
        Object result = panWrapper.getConnectedDevices();
        return result;
    }

    /**
     * getConnectionState.
     * @param device the device.
     * @return the int value of state.
     */
    public static Object getConnectionStateForCompat(BluetoothDevice device) {
        // The result is cast to int and boxed again, so a null or non-Integer result fails here
        // rather than in the caller.
        Object result = panWrapper.getConnectionState(device);
        return (int) result;
    }

    /**
     * isTetheringOn.
     * @return the boolean value if tethering is on.
     */
    public static Object isTetheringOnForCompat() {
        // The cast to boolean throws if the wrapper returns null.
        Object isTethering = panWrapper.isTetheringOn();
        return (boolean) isTethering;
    }

    /**
     * getDefaultProfile.
     * @return BluetoothProfile.
     */
    public static Object getDefaultProfileForCompat() {
        Object defaultProfile = panWrapper.getDefaultProfile();
        return defaultProfile;
    }
}
