/*
 * Holds identifying details of a remote device (seven nullable strings and two flags) and carries
 * them across process boundaries as a Parcelable. Callers fill it through setters or rebuild it
 * from a Parcel, and writeToParcel and the Parcel constructor must agree on field order. The
 * methods equals, hashCode and clear all cover the same nine fields, so a cleared instance matches
 * a fresh one.
 */
package com.oplus.cast.service.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class RemoteDeviceContentInfo implements  Parcelable{
    /**
     * 制造商信息
     */
    private String mManufacturer = null;
    /**
     * 设备型号
     */
    private String mModel = null;
    /**
     * 硬件版本
     */
    private String mHwVersion = null;
    /**
     * 软件版本
     */
    private String mSwVersion = null;
    /**
     * uuid
     */
    private String mUuid = null;
    /**
     * local address
     */
    private String mLocalAddress = null;
    /**
     * device name
     */
    private String mDeviceName = null;
    /**
     * proprietary support flag
     */
    private boolean mSupportProprietary = false;
    /**
     * customized version
     */
    private boolean mCanInstallCustomizedVer = false;

    /**
     * Leaves every string null and both flags false, which is the same state clear() restores.
     */
    public RemoteDeviceContentInfo() {
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getHwVersion() {
        return mHwVersion;
    }

    public String getLocalAddress() {
        return mLocalAddress;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public String getModel() {
        return mModel;
    }

    public boolean getSupportProprietary() {
        return mSupportProprietary;
    }

    public String getSwVersion() {
        return mSwVersion;
    }

    public String getUuid() {
        return mUuid;
    }

    public boolean getCanInstallCustomizedVer() {
        return mCanInstallCustomizedVer;
    }


    /**
     * setDeviceName
     * @param name device name
     */
    public void setDeviceName(String name) {
        mDeviceName = name;
    }

    public void setHwVersion(String version) {
        mHwVersion = version;
    }

    public void setLocalAddress(String address) {
        mLocalAddress = address;
    }

    public void setManufacturer(String address) {
        mManufacturer = address;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public void setSupportProprietary(boolean supported) {
        mSupportProprietary = supported;
    }

    public void setSwVersion(String version) {
        mSwVersion = version;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    public void setCanInstallCustomizedVer(boolean canInstall) {
        mCanInstallCustomizedVer = canInstall;
    }

    /**
     * Resets every field to its declared default, so afterwards the instance equals a freshly
     * constructed one and gets the same hash code.
     */
    public void clear() {
        mManufacturer = null;
        mModel = null;
        mHwVersion = null;
        mSwVersion = null;
        mUuid = null;
        mLocalAddress = null;
        mDeviceName = null;
        mSupportProprietary = false;
        mCanInstallCustomizedVer = false;
    }


    @Override
    public int describeContents() {
        // Returns 0 because only strings and bytes are written and no file descriptor is carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the wire format: the Parcel constructor reads the same seven strings and
        // then two bytes in this sequence. Adding, removing or reordering a field here without
        // matching it there would make later fields read shifted values.
        out.writeString(mManufacturer);
        out.writeString(mModel);
        out.writeString(mHwVersion);
        out.writeString(mSwVersion);
        out.writeString(mUuid);
        out.writeString(mLocalAddress);
        out.writeString(mDeviceName);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        out.writeByte((byte)(mSupportProprietary ? 1 : 0));
        out.writeByte((byte)(mCanInstallCustomizedVer ? 1 : 0));
    }

    /**
     * The Parcelable machinery looks up this static field to rebuild instances; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<RemoteDeviceContentInfo> CREATOR = new Creator<RemoteDeviceContentInfo>() {
        public RemoteDeviceContentInfo createFromParcel(Parcel in) {
            return new RemoteDeviceContentInfo(in);
        }

        public RemoteDeviceContentInfo[] newArray(int size) {
            // The returned array has the requested size and holds only null elements.
            return new RemoteDeviceContentInfo[size];
        }
    };

    /**
     * Reads fields in the exact order writeToParcel wrote them. A null string written by
     * writeString comes back as null from readString.
     */
    public RemoteDeviceContentInfo(Parcel in) {
        mManufacturer = in.readString();
        mModel = in.readString();
        mHwVersion = in.readString();
        mSwVersion = in.readString();
        mUuid = in.readString();
        mLocalAddress = in.readString();
        mDeviceName = in.readString();
        // Any nonzero byte becomes true: a written 1 reads back as true and a written 0 reads back
        // as false.
        mSupportProprietary = (in.readByte() != 0);
        mCanInstallCustomizedVer = (in.readByte() != 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() instead of using instanceof means a subclass instance never equals
        // a base instance, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        RemoteDeviceContentInfo that = (RemoteDeviceContentInfo) o;
        // Objects.equals treats two nulls as equal, so two untouched instances compare equal field
        // by field.
        if (!Objects.equals(mManufacturer, that.mManufacturer)) {
            return false;
        }
        if (!Objects.equals(mModel, that.mModel)) {
            return false;
        }
        if (!Objects.equals(mHwVersion, that.mHwVersion)) {
            return false;
        }
        if (!Objects.equals(mSwVersion, that.mSwVersion)) {
            return false;
        }
        if (!Objects.equals(mUuid, that.mUuid)) {
            return false;
        }
        if (!Objects.equals(mLocalAddress, that.mLocalAddress)) {
            return false;
        }
        if (!Objects.equals(mDeviceName, that.mDeviceName)) {
            return false;
        }
        if (mSupportProprietary != that.mSupportProprietary) {
            return false;
        }
        return mCanInstallCustomizedVer == that.mCanInstallCustomizedVer;
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal objects always hash alike;
        // the two booleans are autoboxed.
        return Objects.hash(mManufacturer, mModel, mHwVersion, mSwVersion,
                mUuid, mLocalAddress, mDeviceName, mSupportProprietary, mCanInstallCustomizedVer);
    }

    @Override
    public String toString() {
        // The output quotes every value, including the booleans, and a null string prints as null.
        StringBuilder stringBuilder = new StringBuilder("DeviceContentInfo {");
        stringBuilder.append("mManufacturer='").append(mManufacturer).append('\'')
                .append(", mModel='").append(mModel).append('\'').append(", mHwVersion='").append(mHwVersion).append('\'')
                .append(", mSwVersion='").append(mSwVersion).append('\'').append(", mUuid='").append(mUuid).append('\'')
                .append(", mLocalAddress='").append(mLocalAddress).append('\'').append(", mDeviceName='").append(mDeviceName).append('\'')
                .append(", mSupportProprietary='").append(mSupportProprietary).append('\'')
                .append(", mCanInstallCustomizedVer='").append(mCanInstallCustomizedVer).append('\'')
                .append('}');
        return stringBuilder.toString();
    }
}
