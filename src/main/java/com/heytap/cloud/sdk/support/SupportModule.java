/*
 * Carries one module's capability report across Parcel boundaries: package name, module name, a
 * support flag, a per-function Boolean map and extra text. Instances come either from Builder,
 * which copies its fields into a fresh object, or from CREATOR reading a Parcel. writeToParcel and
 * the Parcel constructor form a pair that must keep one field order: pkgName, moduleName, support
 * byte, map size, map entries, extraInfo. The public map field and the setters let callers change
 * state after construction.
 */
package com.heytap.cloud.sdk.support;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SupportModule implements Parcelable {
    private static final String TAG = "SupportModule";

    /**
     * Rebuilds instances through the Parcel constructor, which reads the fields in the exact order
     * writeToParcel wrote them.
     */
    public static final Creator<SupportModule> CREATOR = new Creator<SupportModule>() {
        @Override
        public SupportModule createFromParcel(Parcel parcel) {
            return new SupportModule(parcel);
        }

        @Override
        public SupportModule[] newArray(int i) {
            return new SupportModule[i];
        }
    };

    private String extraInfo;

    /**
     * Public as well as reachable through its getter and setter. It may be null until
     * writeToParcel replaces it with an empty map, and it is never null on an instance read from a
     * Parcel.
     */
    public Map<String, Boolean> funtions;

    private String moduleName;

    private String pkgName;

    private boolean support;

    public static class Builder {
        public String extraInfo;

        public Map<String, Boolean> funtions;

        public String moduleName;

        public String pkgName;

        public boolean support;

        /**
         * Assigns the builder's map reference unchanged, so the built object and the builder share
         * one map instance and a change made through either shows in both.
         */
        public SupportModule build() {
            SupportModule supportModule = new SupportModule();
            supportModule.pkgName = this.pkgName;
            supportModule.moduleName = this.moduleName;
            supportModule.support = this.support;
            supportModule.funtions = this.funtions;
            supportModule.extraInfo = this.extraInfo;
            return supportModule;
        }

        public Builder setExtraInfo(String str) {
            this.extraInfo = str;
            return this;
        }

        public Builder setFuntions(Map<String, Boolean> map) {
            this.funtions = map;
            return this;
        }

        public Builder setModuleName(String str) {
            this.moduleName = str;
            return this;
        }

        public Builder setPkgName(String str) {
            this.pkgName = str;
            return this;
        }

        public Builder setSupport(boolean z) {
            this.support = z;
            return this;
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public Map<String, Boolean> getFuntions() {
        return this.funtions;
    }

    public String getModuleName() {
        return this.moduleName;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public boolean isSupport() {
        return this.support;
    }

    public void setExtraInfo(String str) {
        this.extraInfo = str;
    }

    public void setFuntions(Map<String, Boolean> map) {
        this.funtions = map;
    }

    public void setModuleName(String str) {
        this.moduleName = str;
    }

    public void setPkgName(String str) {
        this.pkgName = str;
    }

    public void setSupport(boolean z) {
        this.support = z;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("pkgName:");
        stringBuffer.append(this.pkgName);
        stringBuffer.append("， moduleName:");
        stringBuffer.append(this.moduleName);
        stringBuffer.append("， support:");
        stringBuffer.append(this.support);
        stringBuffer.append("， extraInfo:");
        stringBuffer.append(this.extraInfo);
        // Each map entry adds its name and value after the fixed fields. For a map {a=true} the
        // text ends with '，funtion name: a funtion valuetrue', because nothing separates 'value'
        // from the value.
        if (this.funtions != null) {
            Set<Map.Entry<String, Boolean>> entrySet = this.funtions.entrySet();
            if (entrySet != null) {
                for (Map.Entry<String, Boolean> next : entrySet) {
                    if (next != null) {
                        stringBuffer.append("，funtion name: ");
                        stringBuffer.append(next.getKey());
                        stringBuffer.append(" funtion value");
                        stringBuffer.append(next.getValue());
                    }
                }
            }
        }
        return stringBuffer.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.pkgName);
        parcel.writeString(this.moduleName);
        parcel.writeByte(this.support ? (byte) 1 : 0);
        // Replacing a null map here also changes this object: after a write, getFuntions returns
        // an empty map rather than null.
        if (this.funtions == null) {
            this.funtions = new HashMap<>();
        }
        // The count written here tells the reader how many key/value pairs follow; a size of 0
        // writes no entries.
        parcel.writeInt(this.funtions.size());
        if (!this.funtions.isEmpty()) {
            for (Map.Entry<String, Boolean> entry : this.funtions.entrySet()) {
                parcel.writeString(entry.getKey());
                // writeValue records the Boolean's type, which lets readValue restore it,
                // including a null value.
                parcel.writeValue(entry.getValue());
            }
        }
        parcel.writeString(this.extraInfo);
    }

    private SupportModule() {
    }

    public SupportModule(Parcel parcel) {
        this.pkgName = parcel.readString();
        this.moduleName = parcel.readString();
        this.support = parcel.readByte() != 0;
        int readInt = parcel.readInt();
        // Sizes the map from the count that writeToParcel wrote and loops exactly that many times,
        // so the reads stay aligned for the extraInfo read that follows.
        this.funtions = new HashMap<>(readInt);
        for (int i = 0; i < readInt; i++) {
            this.funtions.put(parcel.readString(), (Boolean) parcel.readValue(Boolean.class.getClassLoader()));
        }
        this.extraInfo = parcel.readString();
    }
}
