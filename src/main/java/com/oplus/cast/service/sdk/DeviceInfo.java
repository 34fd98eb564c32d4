/*
 * Describes a remote cast device, with name, local and remote IP, port, manufacturer, mirror and
 * context support, uid, type, display id and DPI, and sends it across Binder as a Parcelable. The
 * Parcel constructor reads fields in the same order writeToParcel writes them. equals compares
 * only uid, device IP, remote IP, name and type, so port, manufacturer, support flags, display id
 * and DPI do not affect equality. clear returns every field to its initial value so one instance
 * can be reused, and toString passes the name, both IPs and the uid through
 * SensitiveLogUtils.toHiddenIfNeed.
 */
package com.oplus.cast.service.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.cast.service.sdk.util.SensitiveLogUtils;

import java.util.Arrays;

/**
 * Device Info
 */
public class DeviceInfo implements Parcelable {
    /**
     * Android finds this field by name when unparceling, so it must stay public, static and named
     * CREATOR.
     */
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
    /**
     * Strings start null and ints start at -1, so -1 is the unset value for port, display id and
     * DPI.
     */
    private String mDeviceName = null;
    private String mDeviceIp = null;
    private String mRemoteIp = null;
    private int mDevicePort = -1;
    private String mDeviceManufacturer = null;
    private boolean mSupportMirror = false;
    private boolean mSupportContext = false;
    private String mUid = null;
    /**
     * Has no initializer, so it starts null like the other strings.
     */
    private String mDeviceType;

    private int mDisplayID = -1;
    private int mDpi = -1;

    public DeviceInfo(Parcel in) {
        mDeviceName = in.readString();
        mDeviceIp = in.readString();
        mRemoteIp = in.readString();
        mDevicePort = in.readInt();
        mDeviceManufacturer = in.readString();
        // Booleans travel as one byte each, and any non-zero byte reads as true, matching the 1 or
        // 0 that writeToParcel writes.
        mSupportMirror = in.readByte() != 0;
        mSupportContext = in.readByte() != 0;
        mUid = in.readString();
        mDeviceType = in.readString();
        mDisplayID = in.readInt();
        mDpi = in.readInt();
    }

    public DeviceInfo() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a plain DeviceInfo, which
        // keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        DeviceInfo that = (DeviceInfo) o;
        // A null field matches only a null field. For example, if this mUid is null and the
        // other's is "a", the uid check fails.
        if (mUid != null ? !mUid.equals(that.mUid) : that.mUid != null) return false;
        if (mDeviceIp != null ? !mDeviceIp.equals(that.mDeviceIp) : that.mDeviceIp != null) return false;
        if (mRemoteIp != null ? !mRemoteIp.equals(that.mRemoteIp) : that.mRemoteIp != null) return false;
        if (mDeviceName != null ? !mDeviceName.equals(that.mDeviceName) : that.mDeviceName != null) return false;
        return mDeviceType != null ? mDeviceType.equals(that.mDeviceType) : that.mDeviceType == null;

    }

    @Override
    public int hashCode() {

        // Hashes uid, device IP, name and type, all of which equals also compares, so equal
        // objects get equal hashes; objects that differ only in remote IP may share a hash.
        return Arrays.hashCode(new Object[] {mUid, mDeviceIp, mDeviceName, mDeviceType});
    }

    public String getDeviceIp() {
        return mDeviceIp;
    }

    public void setDeviceIp(String mDeviceIp) {
        this.mDeviceIp = mDeviceIp;
    }

    public String getRemoteIp() {
        return mRemoteIp;
    }

    public void setRemoteIp(String mRemoteIp) {
        this.mRemoteIp = mRemoteIp;
    }

    public int getDevicePort() {
        return mDevicePort;
    }

    public void setDevicePort(int mDevicePort) {
        this.mDevicePort = mDevicePort;
    }

    public String getDeviceManufacturer() {
        return mDeviceManufacturer;
    }

    public void setDeviceManufacturer(String mDeviceManufacturer) {
        this.mDeviceManufacturer = mDeviceManufacturer;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String mUid) {
        this.mUid = mUid;
    }

    public boolean isSupportMirror() {
        return mSupportMirror;
    }

    public void setSupportMirror(boolean mSupportMirror) {
        this.mSupportMirror = mSupportMirror;
    }

    public boolean isSupportContext() {
        return mSupportContext;
    }

    public void setSupportContext(boolean mSupportContext) {
        this.mSupportContext = mSupportContext;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    /**
     * Must produce the same values as a fresh instance, so the -1 defaults here have to match the
     * field initializers.
     */
    public void clear() {
        mDeviceName = null;
        mDeviceIp = null;
        mRemoteIp = null;
        mDevicePort = -1;
        mDeviceManufacturer = null;
        mSupportMirror = false;
        mSupportContext = false;
        mUid = null;
        mDeviceType = null;

        mDisplayID = -1;
        mDpi = -1;
    }

    public void setDeviceType(String type) {
        mDeviceType = type;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public int getDisplayID() {
        return mDisplayID;
    }

    public void setDisplayID(int displayID) {
        mDisplayID = displayID;
    }

    public int getDisplayDPI() {
        return mDpi;
    }

    public void setDisplayDPI(int dpi) {
        mDpi = dpi;
    }

    @Override
    public String toString() {
        // Port, manufacturer, support flags, type, display id and DPI print as they are.
        return "DeviceInfo{" +
                "mDeviceName='" + SensitiveLogUtils.toHiddenIfNeed(mDeviceName) + '\'' +
                ", mDeviceIp='" + SensitiveLogUtils.toHiddenIfNeed(mDeviceIp) + '\'' +
                ", mRemoteIp='" + SensitiveLogUtils.toHiddenIfNeed(mRemoteIp) + '\'' +
                ", mDevicePort=" + mDevicePort +
                ", mDeviceManufacturer='" + mDeviceManufacturer + '\'' +
                ", mSupportMirror=" + mSupportMirror +
                ", mSupportContext=" + mSupportContext +
                ", mUid='" + SensitiveLogUtils.toHiddenIfNeed(mUid) + '\'' +
                ", mDeviceType='" + mDeviceType + '\'' +
                ", mDisplayID=" + mDisplayID + '\'' +
                ", mDpi=" + mDpi +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is name, device IP, remote IP, port, manufacturer, two booleans as bytes, uid,
        // type, display id, DPI; the Parcel constructor depends on this exact sequence.
        dest.writeString(mDeviceName);
        dest.writeString(mDeviceIp);
        dest.writeString(mRemoteIp);
        dest.writeInt(mDevicePort);
        dest.writeString(mDeviceManufacturer);
        dest.writeByte((byte) (mSupportMirror ? 1 : 0));
        dest.writeByte((byte) (mSupportContext ? 1 : 0));
        dest.writeString(mUid);
        dest.writeString(mDeviceType);
        dest.writeInt(mDisplayID);
        dest.writeInt(mDpi);
    }
}
