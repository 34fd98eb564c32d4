/*
 * Plain data holder describing a cast target device. It has public fields with matching getters
 * and setters and nothing else: no validation and no synchronization. The integer fields start at
 * -1 and the strings at null. A new instance reports those values until a setter or a direct field
 * write changes them.
 */
package com.oplus.cast.service.sdk.config;

public class CastDevice {
    public String deviceName = null;
    public String deviceIp = null;
    public String remoteDeviceIp = null;
    /**
     * Starts at -1, as do displayID and displayDPI. An instance whose port was never set returns
     * -1 from getDevicePort rather than 0.
     */
    public int devicePort = -1;
    public String deviceManufacturer = null;
    /**
     * Both capability flags default to false, and nothing here derives them from other fields, so
     * they stay false unless set.
     */
    public boolean supportMirror = false;
    public boolean supportContext = false;
    public String uid = null;
    public String deviceType = null;
    public int displayID = -1;
    public int displayDPI = -1;

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDevicePort() {
        return devicePort;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getDisplayDPI() {
        return displayDPI;
    }

    public int getDisplayID() {
        return displayID;
    }

    public String getRemoteDeviceIp() {
        return remoteDeviceIp;
    }

    public String getUid() {
        return uid;
    }

    public boolean isSupportContext() {
        return supportContext;
    }

    public boolean isSupportMirror() {
        return supportMirror;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDevicePort(int devicePort) {
        this.devicePort = devicePort;
    }

    /**
     * Accepts any string, including null; nothing checks it against a fixed list of type names.
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDisplayDPI(int displayDPI) {
        this.displayDPI = displayDPI;
    }

    public void setDisplayID(int displayID) {
        this.displayID = displayID;
    }

    public void setRemoteDeviceIp(String remoteDeviceIp) {
        this.remoteDeviceIp = remoteDeviceIp;
    }

    public void setSupportContext(boolean supportContext) {
        this.supportContext = supportContext;
    }

    public void setSupportMirror(boolean supportMirror) {
        this.supportMirror = supportMirror;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
