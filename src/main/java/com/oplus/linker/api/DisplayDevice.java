/*
 * Describes one display device as an Android Parcelable value: Wi-Fi, Bluetooth and IP addresses,
 * a port, a name and type, a device id, tag and SSID, a last-connected flag, and two integers for
 * ability and connect type. Instances are built either from all thirteen values or from a Parcel
 * through CREATOR. writeToParcel writes the fields in the same order the Parcel constructor reads
 * them, so the two must change together. Equality and hashing look only at the uuid. Bluetooth
 * address, IP address, device id and port have no setters, so they stay as constructed.
 */
package com.oplus.linker.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.LogAndStringHelper;

import java.util.Objects;

public class DisplayDevice implements Parcelable {
    /**
     * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of the requested size whose slots are all null.
     */
    public static final Creator<DisplayDevice> CREATOR = new Creator() {
        public DisplayDevice createFromParcel(Parcel parcel) {
            return new DisplayDevice(parcel);
        }

        public DisplayDevice[] newArray(int size) {
            return new DisplayDevice[size];
        }
    };
    private int mAbility;
    private String mBtAddress;
    private int mConnectType;
    private String mDeviceId = null;
    private String mDeviceType;
    private String mIpAddress;
    private int mIpPort = 0;
    private boolean mIsLastConnected;
    private String mName;
    private String mSsid = null;
    private String mTag = null;
    private String mUuid;
    private String mWifiMacAddress;

    /**
     * Reads in exactly the order writeToParcel writes: seven strings, the port, one byte for the
     * flag (any nonzero byte is true), two more strings, then ability and connect type. Reordering
     * either side shifts values into the wrong fields without any error.
     */
    public DisplayDevice(Parcel parcel) {
        this.mUuid = parcel.readString();
        this.mWifiMacAddress = parcel.readString();
        this.mBtAddress = parcel.readString();
        this.mIpAddress = parcel.readString();
        this.mName = parcel.readString();
        this.mDeviceType = parcel.readString();
        this.mDeviceId = parcel.readString();
        this.mIpPort = parcel.readInt();
        this.mIsLastConnected = parcel.readByte() != 0;
        this.mTag = parcel.readString();
        this.mSsid = parcel.readString();
        this.mAbility = parcel.readInt();
        this.mConnectType = parcel.readInt();
    }

    /**
     * Argument order differs from parcel order, since deviceId and ipPort come before name and
     * deviceType here. isLastConnected is a boxed Boolean that gets unboxed, so passing null
     * throws NullPointerException.
     */
    public DisplayDevice(String uuid, String wifiMacAddress, String btAddress, String ipAddress, String deviceId, int ipPort, String name, String deviceType, Boolean isLastConnected, String tag, String ssid, int ability, int connectType) {
        this.mUuid = uuid;
        this.mWifiMacAddress = wifiMacAddress;
        this.mBtAddress = btAddress;
        this.mIpAddress = ipAddress;
        this.mDeviceId = deviceId;
        this.mName = name;
        this.mDeviceType = deviceType;
        this.mIsLastConnected = isLastConnected.booleanValue();
        this.mIpPort = ipPort;
        this.mTag = tag;
        this.mSsid = ssid;
        this.mAbility = ability;
        this.mConnectType = connectType;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Compares only uuids with TextUtils.equals, which also counts two null uuids as equal, so any
     * two devices without a uuid are equal regardless of their other fields.
     */
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof DisplayDevice) {
            return TextUtils.equals(((DisplayDevice) obj).getUuid(), getUuid());
        }
        return false;
    }

    public int getAbility() {
        return this.mAbility;
    }

    public int getConnectType() {
        return this.mConnectType;
    }

    public String getDeviceType() {
        return this.mDeviceType;
    }

    public String getName() {
        return this.mName;
    }

    public String getUuid() {
        return this.mUuid;
    }

    public String getWifiMacAddress() {
        return this.mWifiMacAddress;
    }

    public String getmBtAddress() {
        return this.mBtAddress;
    }

    public String getmDeviceId() {
        return this.mDeviceId;
    }

    public String getmIpAddress() {
        return this.mIpAddress;
    }

    public int getmIpPort() {
        return this.mIpPort;
    }

    public String getmSsid() {
        return this.mSsid;
    }

    public String getmTag() {
        return this.mTag;
    }

    public int hashCode() {
        // Hashes only the uuid to stay consistent with equals. Calling setUuid on an instance
        // already stored as a HashMap key or in a HashSet leaves it filed under its old hash.
        return Objects.hash(new Object[]{this.mUuid});
    }

    public boolean isLastConnected() {
        return this.mIsLastConnected;
    }

    public void setAbility(int ability) {
        this.mAbility = ability;
    }

    public void setConnectType(int connectType) {
        this.mConnectType = connectType;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setIsLastConnected(boolean isLastConnected) {
        this.mIsLastConnected = isLastConnected;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    public void setWifiMacAddress(String wifiMacAddress) {
        this.mWifiMacAddress = wifiMacAddress;
    }

    public void setmSsid(String ssid) {
        this.mSsid = ssid;
    }

    public void setmTag(String tag) {
        this.mTag = tag;
    }

    /**
     * Lists every field for logging. The last value and the closing text are passed to
     * LogAndStringHelper.appendIntString, and that call's result is returned.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("DisplayDevice{");
        sb.append("mUuid='");
        sb.append(this.mUuid);
        sb.append("', mWifiMacAddress='");
        sb.append(this.mWifiMacAddress);
        sb.append("', mBtAddress='");
        sb.append(this.mBtAddress);
        sb.append("', mIpAddress='");
        sb.append(this.mIpAddress);
        sb.append("', mName='");
        sb.append(this.mName);
        sb.append("', mDeviceType='");
        sb.append(this.mDeviceType);
        sb.append("', mDeviceId=");
        sb.append(this.mDeviceId);
        sb.append(", mIpPort=");
        sb.append(this.mIpPort);
        sb.append(", mIsLastConnected=");
        sb.append(this.mIsLastConnected);
        sb.append(", mTag='");
        sb.append(this.mTag);
        sb.append("', mSsid='");
        sb.append(this.mSsid);
        sb.append("', mAbility='");
        sb.append(this.mAbility);
        sb.append("', mConnectType='");
        return LogAndStringHelper.appendIntString(sb, this.mConnectType, "'}");
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mUuid);
        parcel.writeString(this.mWifiMacAddress);
        parcel.writeString(this.mBtAddress);
        parcel.writeString(this.mIpAddress);
        parcel.writeString(this.mName);
        parcel.writeString(this.mDeviceType);
        parcel.writeString(this.mDeviceId);
        parcel.writeInt(this.mIpPort);
        // The flag goes into a single byte, 1 for true and 0 for false, matching the nonzero check
        // in the Parcel constructor.
        parcel.writeByte(this.mIsLastConnected ? (byte) 1 : 0);
        parcel.writeString(this.mTag);
        parcel.writeString(this.mSsid);
        parcel.writeInt(this.mAbility);
        parcel.writeInt(this.mConnectType);
    }
}
