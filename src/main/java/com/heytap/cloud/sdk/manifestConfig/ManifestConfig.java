/*
 * Holds a module's sync settings (module, package and class names, a main module, two file flags,
 * an SDK version and a confirm flag) and carries them across processes as a Parcelable. Instances
 * are filled either through the plain setters or through the nested Builder, whose build fills in
 * defaults that the setters do not. writeToParcel and the Parcel constructor must write and read
 * the same fields in the same order, because a Parcel stores no field names.
 */
package com.heytap.cloud.sdk.manifestConfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.cloud.sdk.stream.StreamSyncManager;

public class ManifestConfig implements Parcelable {

    /**
     * Uses the raw Creator type, so createFromParcel and newArray return Object and Object[]. The
     * framework calls createFromParcel to rebuild an instance through the Parcel constructor.
     */
    public static final Parcelable.Creator<ManifestConfig> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new ManifestConfig(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return new ManifestConfig[i];
        }
    };

    private String moduleName;
    private String packageName;
    private String className;
    private String mainModule;
    private boolean hasFile;
    private boolean hasSmallBinaryFiles;
    private int sdkVersion;
    private boolean confirm;

    /**
     * Leaves the strings null, the flags false and sdkVersion 0. Builder.build starts from this
     * and then sets every field.
     */
    public ManifestConfig() {

    }

    public String getModuleName() {
        return moduleName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public boolean isHasFile() {
        return hasFile;
    }

    public boolean isHasSmallBinaryFiles() {
        return hasSmallBinaryFiles;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setHasFile(boolean hasFile) {
        this.hasFile = hasFile;
    }

    public void setHasSmallBinaryFiles(boolean hasSmallBinaryFiles) {
        this.hasSmallBinaryFiles = hasSmallBinaryFiles;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getMainModule() {
        return mainModule;
    }

    public void setMainModule(String mainModule) {
        this.mainModule = mainModule;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    /**
     * Returns 0 because no field is a file descriptor, so no special contents flag is needed.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format: four strings, two flag bytes, an int, then one
        // more flag byte. The Parcel constructor reads them back in exactly this order, so adding
        // or reordering a field means changing both places together.
        dest.writeString(this.moduleName);
        dest.writeString(this.packageName);
        dest.writeString(this.className);
        dest.writeString(this.mainModule);
        // Booleans are stored as a byte of 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte) (this.hasFile ? 1 : 0));
        dest.writeByte((byte) (this.hasSmallBinaryFiles ? 1 : 0));
        dest.writeInt(this.sdkVersion);
        dest.writeByte((byte) (this.confirm ? 1 : 0));
    }

    /**
     * Reads a Parcel written by writeToParcel. A mismatch in order or type would shift every field
     * read after it.
     */
    public ManifestConfig(Parcel in) {
        this.moduleName = in.readString();
        this.packageName = in.readString();
        this.className = in.readString();
        this.mainModule = in.readString();
        this.hasFile = in.readByte() != 0;
        this.hasSmallBinaryFiles = in.readByte() != 0;
        this.sdkVersion = in.readInt();
        this.confirm = in.readByte() != 0;
    }

    /**
     * Collects values through chainable setters and produces a ManifestConfig in build. Unlike the
     * bare constructor, it pre-fills sdkVersion and sets both file flags and confirm to false.
     */
    public static class Builder {
        public String moduleName;
        public String packageName;
        public String className;
        public String mainModule;
        public boolean hasFile = false;
        public boolean hasSmallBinaryFiles = false;
        public int sdkVersion;
        public boolean confirm;

        public Builder() {
            // Defaults sdkVersion to the version code from the StreamSyncManager singleton.
            // setSdkVersion can override it before build.
            sdkVersion = StreamSyncManager.getInstance().getCloudSDKVersionCode();
            confirm = false;
        }

        public Builder setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setClassName(String className) {
            this.className = className;
            return this;
        }

        public Builder setMainModule(String mainModule) {
            this.mainModule = mainModule;
            return this;
        }

        public Builder setHasFile(boolean hasFile) {
            this.hasFile = hasFile;
            return this;
        }

        public Builder setHasSmallBinaryFiles(boolean hasSmallBinaryFiles) {
            this.hasSmallBinaryFiles = hasSmallBinaryFiles;
            return this;
        }

        public Builder setSdkVersion(int sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setConfirm(boolean confirm) {
            this.confirm = confirm;
            return this;
        }

        public ManifestConfig build() {
            ManifestConfig manifestConfig = new ManifestConfig();
            manifestConfig.moduleName = moduleName;
            manifestConfig.packageName = packageName;
            manifestConfig.className = className;
            // A null mainModule falls back to moduleName. For example, with moduleName "album" and
            // no setMainModule call, the built config has mainModule "album". An explicitly set
            // value, even an empty string, is kept as it is.
            manifestConfig.mainModule = mainModule == null ? moduleName : mainModule;
            manifestConfig.hasFile = hasFile;
            manifestConfig.hasSmallBinaryFiles = hasSmallBinaryFiles;
            manifestConfig.sdkVersion = sdkVersion;
            manifestConfig.confirm = confirm;
            return manifestConfig;
        }
    }

}
