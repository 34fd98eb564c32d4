/*
 * Parcelable holder for an engine name, a binder and a binder-type string. writeToParcel writes
 * them in the order name, binder, type, and the Parcel constructor reads them back in that same
 * order. CREATOR calls that constructor when the framework unmarshals an instance, so the object
 * can carry a live binder across a process boundary.
 */
package com.oplus.synergy.bean;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class ManagerSessionWrapper implements Parcelable {

    private IBinder iBinder;
    private String engineName;
    private String mBinderType;
    public static final Creator<ManagerSessionWrapper> CREATOR = new Creator<ManagerSessionWrapper>() {
        @Override
        public ManagerSessionWrapper createFromParcel(Parcel source) {
            return new ManagerSessionWrapper(source);
        }

        @Override
        public ManagerSessionWrapper[] newArray(int size) {
            return new ManagerSessionWrapper[size];
        }
    };

    public ManagerSessionWrapper() {
    }

    public String getBinderType() {
        return this.mBinderType;
    }

    public String getEngineName() {
        return this.engineName;
    }

    public IBinder getiBinder() {
        return this.iBinder;
    }

    public void setBinderType(String str) {
        this.mBinderType = str;
    }

    public void setEngineName(String str) {
        this.engineName = str;
    }

    public void setiBinder(IBinder iBinder) {
        this.iBinder = iBinder;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.engineName);
        parcel.writeStrongBinder(this.iBinder);
        parcel.writeString(this.mBinderType);
    }

    /**
     * Reads must mirror writeToParcel step for step. Swapping any two reads would put the binder
     * read at a string's position and corrupt all three fields.
     */
    public ManagerSessionWrapper(Parcel parcel) {
        this.engineName = parcel.readString();
        this.iBinder = parcel.readStrongBinder();
        this.mBinderType = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

}
