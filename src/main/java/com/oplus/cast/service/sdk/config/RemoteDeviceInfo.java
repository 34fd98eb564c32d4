/*
 * Carries descriptive details about a remote device: identity strings such as manufacturer, model,
 * hardware and software versions, UUID, local address and display name, plus two capability flags.
 * It is a plain mutable holder. Every field is public and starts as null or false, and each has a
 * getter and a setter that read and write it directly without validation. toString lists all nine
 * fields on one line, each value wrapped in single quotes.
 */
package com.oplus.cast.service.sdk.config;

public class RemoteDeviceInfo {
    /**
     * Both boolean capability flags start false, so a new instance reports neither capability
     * until a setter turns it on.
     */
    public boolean mCanInstallCustomizedVer = false;
    public String mDeviceName = null;
    public String mHwVersion = null;
    public String mLocalAddress = null;
    public String mManufacturer = null;
    public String mModel = null;
    public boolean mSupportProprietary = false;
    public String mSwVersion = null;
    public String mUuid = null;
    public RemoteDeviceInfo() {
    }

    public boolean getCanInstallCustomizedVer() {
        return this.mCanInstallCustomizedVer;
    }

    public String getDeviceName() {
        return this.mDeviceName;
    }

    public String getHwVersion() {
        return this.mHwVersion;
    }

    public String getLocalAddress() {
        return this.mLocalAddress;
    }

    public String getManufacturer() {
        return this.mManufacturer;
    }

    public String getModel() {
        return this.mModel;
    }

    public boolean getSupportProprietary() {
        return this.mSupportProprietary;
    }

    public String getSwVersion() {
        return this.mSwVersion;
    }

    public String getUuid() {
        return this.mUuid;
    }

    public void setCanInstallCustomizedVer(boolean z) {
        this.mCanInstallCustomizedVer = z;
    }

    public void setDeviceName(String str) {
        this.mDeviceName = str;
    }

    public void setHwVersion(String str) {
        this.mHwVersion = str;
    }

    public void setLocalAddress(String str) {
        this.mLocalAddress = str;
    }

    public void setManufacturer(String str) {
        this.mManufacturer = str;
    }

    public void setModel(String str) {
        this.mModel = str;
    }

    public void setSupportProprietary(boolean z) {
        this.mSupportProprietary = z;
    }

    public void setSwVersion(String str) {
        this.mSwVersion = str;
    }

    public void setUuid(String str) {
        this.mUuid = str;
    }

    @Override
    public String toString() {
        // The output order differs from the declaration order: manufacturer, model and versions
        // come first, then UUID, address and name, then the two flags. A null string field appears
        // as the text null, because StringBuilder.append writes null that way.
        StringBuilder builder = new StringBuilder("RemoteDeviceInfo {mManufacturer='");
        builder.append(this.mManufacturer);
        builder.append('\'');
        builder.append(", mModel='");
        builder.append(this.mModel);
        builder.append('\'');
        builder.append(", mHwVersion='");
        builder.append(this.mHwVersion);
        builder.append('\'');
        builder.append(", mSwVersion='");
        builder.append(this.mSwVersion);
        builder.append('\'');
        builder.append(", mUuid='");
        builder.append(this.mUuid);
        builder.append('\'');
        builder.append(", mLocalAddress='");
        builder.append(this.mLocalAddress);
        builder.append('\'');
        builder.append(", mDeviceName='");
        builder.append(this.mDeviceName);
        builder.append('\'');
        builder.append(", mSupportProprietary='");
        // Booleans append as the words true or false inside the quotes.
        builder.append(this.mSupportProprietary);
        builder.append('\'');
        builder.append(", mCanInstallCustomizedVer='");
        builder.append(this.mCanInstallCustomizedVer);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
