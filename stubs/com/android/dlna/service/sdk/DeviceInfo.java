// Stand-in for a DLNA device as the service reports it (parcelable).
package com.android.dlna.service.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cast device as sent over binder: writeToParcel and the Parcel constructor must keep the same
 * field order, with the mirror flag as int 1 or 0.
 */
public class DeviceInfo implements Parcelable {
    private String deviceName;
    private String deviceIp;
    private int devicePort;
    private String deviceManufacturer;
    private String uid;
    private boolean supportMirror;

    public DeviceInfo() {
    }

    protected DeviceInfo(Parcel in) {
        deviceName = in.readString();
        deviceIp = in.readString();
        devicePort = in.readInt();
        deviceManufacturer = in.readString();
        uid = in.readString();
        supportMirror = in.readInt() != 0;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public int getDevicePort() {
        return devicePort;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public String getUid() {
        return uid;
    }

    public boolean getSupportMirror() {
        return supportMirror;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceName);
        dest.writeString(deviceIp);
        dest.writeInt(devicePort);
        dest.writeString(deviceManufacturer);
        dest.writeString(uid);
        dest.writeInt(supportMirror ? 1 : 0);
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
