// Stand-in for the NFC accessory SDK's action report parcel.
package com.heytap.accessory.nfc.sdk.ipc.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NfcActionParcelize implements Parcelable {
    public final String packageName;
    public final int action;
    public final String from;
    public final String to;

    public NfcActionParcelize(String packageName, int action) {
        this(packageName, action, null, null);
    }

    public NfcActionParcelize(String packageName, int action, String from, String to) {
        this.packageName = packageName;
        this.action = action;
        this.from = from;
        this.to = to;
    }

    protected NfcActionParcelize(Parcel in) {
        this(in.readString(), in.readInt(), in.readString(), in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(action);
        dest.writeString(from);
        dest.writeString(to);
    }

    public static final Creator<NfcActionParcelize> CREATOR = new Creator<NfcActionParcelize>() {
        @Override
        public NfcActionParcelize createFromParcel(Parcel in) {
            return new NfcActionParcelize(in);
        }

        @Override
        public NfcActionParcelize[] newArray(int size) {
            return new NfcActionParcelize[size];
        }
    };
}
