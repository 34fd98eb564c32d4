// Stand-in for the system's inner Bluetooth PAN wrapper: hands on to the framework BluetoothPan.
package com.calvofen.inner.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothPan;
import android.bluetooth.BluetoothProfile;

import java.util.List;

/**
 * All calls but getDefaultProfile cast the held profile to BluetoothPan; any other profile type
 * throws ClassCastException.
 */
public class BluetoothPanWrapper {
    private final BluetoothProfile profile;

    public BluetoothPanWrapper(BluetoothProfile profile) {
        this.profile = profile;
    }

    private BluetoothPan pan() {
        return (BluetoothPan) profile;
    }

    public boolean connect(BluetoothDevice device) {
        return pan().connect(device);
    }

    public boolean disconnect(BluetoothDevice device) {
        return pan().disconnect(device);
    }

    public List<BluetoothDevice> getConnectedDevices() {
        return pan().getConnectedDevices();
    }

    public int getConnectionState(BluetoothDevice device) {
        return pan().getConnectionState(device);
    }

    public boolean isTetheringOn() {
        return pan().isTetheringOn();
    }

    public BluetoothProfile getDefaultProfile() {
        return profile;
    }
}
