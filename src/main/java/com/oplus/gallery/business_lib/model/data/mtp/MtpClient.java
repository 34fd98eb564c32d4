/*
 * Keeps a map of open MTP devices keyed by USB device name. The map is filled by a receiver for
 * attach broadcasts and by getDeviceList, and emptied by detach broadcasts or close. Changes to
 * the map happen under the map's own lock, while listeners live in a separately locked list and
 * are told after a device is opened or closed. The read methods look a device up by name and pass
 * the call on to it, returning null or false when that name isn't open. The constructor registers
 * the receiver, and close unregisters it.
 */
package com.oplus.gallery.business_lib.model.data.mtp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.mtp.MtpDevice;
import android.mtp.MtpObjectInfo;
import android.mtp.MtpStorageInfo;

import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The cameras and phones attached over USB that speak MTP/PTP: opens them as they are attached,
 * closes them as they are detached, tells its listeners, and reads their storages and objects.
 */
public class MtpClient {
    private static final String TAG = "MtpClient";

    /**
     * Told when a device is opened or closed.
     */
    public interface Listener {
        void deviceAdded();

        void deviceRemoved();
    }

    /**
     * Guarded by its own lock in add, remove and notify; a listener is held at most once.
     */
    public final List<Listener> listeners = new ArrayList<>();
    /**
     * The open devices by USB device name.
     */
    public final HashMap<String, MtpDevice> devices = new HashMap<>();
    private final Context mContext;
    private final UsbManager mUsbManager;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a device extra are ignored.
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (usbDevice == null) {
                return;
            }
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                MtpDevice device;
                // openDevice reads and writes the map, so it runs under the map's lock; the
                // listeners are told after the lock is released.
                synchronized (devices) {
                    device = openDevice(usbDevice);
                }
                if (device != null) {
                    // Listeners are told even when the device was already open, since openDevice
                    // returns the open instance rather than null.
                    notifyListeners(true);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                MtpDevice device;
                synchronized (devices) {
                    // Removal happens under the lock and closing happens after it, and a detach
                    // for a device that isn't open changes nothing and tells no one.
                    device = devices.remove(usbDevice.getDeviceName());
                }
                if (device != null) {
                    device.close();
                    notifyListeners(false);
                }
            }
        }
    };

    public MtpClient(Context context) {
        // Uses the application context, so registerReceiver here and unregisterReceiver in close
        // go through the same context.
        mContext = context.getApplicationContext();
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        mContext.registerReceiver(receiver, filter);
    }

    public void close() {
        // Stops the broadcasts, then closes and forgets every open device; listeners are not told
        // about these closings.
        mContext.unregisterReceiver(receiver);
        synchronized (devices) {
            for (MtpDevice device : devices.values()) {
                device.close();
            }
            devices.clear();
        }
    }

    public void addListener(Listener listener) {
        synchronized (listeners) {
            // Adding the same listener twice keeps one entry, so it is told once per event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void notifyListeners(boolean added) {
        synchronized (listeners) {
            // Listener callbacks run while the list is locked, so another thread adding or
            // removing a listener waits until every listener has been told.
            for (Listener listener : listeners) {
                if (added) {
                    listener.deviceAdded();
                } else {
                    listener.deviceRemoved();
                }
            }
        }
    }

    /**
     * A device with a still-image (PTP) interface; phones in MTP mode show one too.
     */
    private static boolean isCamera(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            // Needs the still-image class with subclass 1 and protocol 1; one matching interface
            // is enough.
            if ((usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_STILL_IMAGE)
                    && (usbInterface.getInterfaceSubclass() == 1)
                    && (usbInterface.getInterfaceProtocol() == 1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the device unless it is open already; null if it isn't a camera, can't be opened or the
     * app has no permission. Called with [devices] locked.
     */
    public MtpDevice openDevice(UsbDevice usbDevice) {
        String name = usbDevice.getDeviceName();
        // An already open device is returned as it is, so repeated attach events or list calls
        // don't open it twice.
        MtpDevice opened = devices.get(name);
        if (opened != null) {
            return opened;
        }
        // Missing USB service or missing permission returns null without asking the user for
        // permission.
        if (!isCamera(usbDevice) || (mUsbManager == null) || !mUsbManager.hasPermission(usbDevice)) {
            return null;
        }
        UsbDeviceConnection connection = mUsbManager.openDevice(usbDevice);
        if (connection == null) {
            GLog.w(TAG, "openDevice, can't open " + name);
            return null;
        }
        MtpDevice device = new MtpDevice(usbDevice);
        if (!device.open(connection)) {
            GLog.w(TAG, "openDevice, MTP open failed " + name);
            // The connection is released here because no MtpDevice will own it.
            connection.close();
            return null;
        }
        devices.put(name, device);
        return device;
    }

    /**
     * The attached devices, opening those not open yet.
     */
    public List<MtpDevice> getDeviceList() {
        synchronized (devices) {
            if (mUsbManager != null) {
                // Every attached USB device is tried, so devices attached before the receiver was
                // registered are opened here too.
                for (UsbDevice usbDevice : mUsbManager.getDeviceList().values()) {
                    openDevice(usbDevice);
                }
            }
            // Returns a copy, so callers can iterate it outside the lock.
            return new ArrayList<>(devices.values());
        }
    }

    private MtpDevice getDevice(String deviceName) {
        synchronized (devices) {
            return (deviceName == null) ? null : devices.get(deviceName);
        }
    }

    /**
     * Null when the device isn't open or reports no storage ids; storages whose info can't be read
     * are left out.
     */
    public List<MtpStorageInfo> getStorageList(String deviceName) {
        MtpDevice device = getDevice(deviceName);
        if (device == null) {
            return null;
        }
        int[] storageIds = device.getStorageIds();
        if (storageIds == null) {
            return null;
        }
        List<MtpStorageInfo> storages = new ArrayList<>();
        for (int storageId : storageIds) {
            MtpStorageInfo info = device.getStorageInfo(storageId);
            if (info != null) {
                storages.add(info);
            }
        }
        return storages;
    }

    /**
     * The objects under [objectHandle] of a storage; 0 is the storage's root.
     */
    public List<MtpObjectInfo> getObjectList(String deviceName, int storageId, int objectHandle) {
        MtpDevice device = getDevice(deviceName);
        if (device == null) {
            return null;
        }
        // Handle 0 is turned into 0xFFFFFFFF, the parent value the device API takes for the root,
        // so 0 lists the root while 42 lists the children of object 42.
        int parent = (objectHandle == 0) ? 0xFFFFFFFF : objectHandle;
        // A format code of 0 asks for objects of every format.
        int[] handles = device.getObjectHandles(storageId, 0, parent);
        if (handles == null) {
            return null;
        }
        List<MtpObjectInfo> objects = new ArrayList<>();
        for (int handle : handles) {
            MtpObjectInfo info = device.getObjectInfo(handle);
            if (info != null) {
                objects.add(info);
            }
        }
        return objects;
    }

    public MtpObjectInfo getObjectInfo(String deviceName, int objectHandle) {
        MtpDevice device = getDevice(deviceName);
        return (device == null) ? null : device.getObjectInfo(objectHandle);
    }

    /**
     * objectSize is passed through as the number of bytes to read; null when the device isn't
     * open.
     */
    public byte[] getObject(String deviceName, int objectHandle, int objectSize) {
        MtpDevice device = getDevice(deviceName);
        return (device == null) ? null : device.getObject(objectHandle, objectSize);
    }

    public byte[] getThumbnail(String deviceName, int objectHandle) {
        MtpDevice device = getDevice(deviceName);
        return (device == null) ? null : device.getThumbnail(objectHandle);
    }

    /**
     * Copies an object to a local file.
     */
    public boolean importFile(String deviceName, int objectHandle, String destPath) {
        MtpDevice device = getDevice(deviceName);
        // False when the device isn't open or the device reports that the copy failed.
        return (device != null) && device.importFile(objectHandle, destPath);
    }
}
