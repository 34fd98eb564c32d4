// Stand-in for the NFC accessory SDK's event registration parcel.
package com.heytap.accessory.nfc.sdk.ipc.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NfcEventParcelize implements Parcelable {
    public final String packageName;
    public final int action;
    public final int shareType;
    public final int shareCount;

    public NfcEventParcelize(String packageName) {
        this(packageName, 0, 0, 0);
    }

    public NfcEventParcelize(String packageName, int action, int shareType, int shareCount) {
        this.packageName = packageName;
        this.action = action;
        this.shareType = shareType;
        this.shareCount = shareCount;
    }

    protected NfcEventParcelize(Parcel in) {
        this(in.readString(), in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(action);
        dest.writeInt(shareType);
        dest.writeInt(shareCount);
    }

    public static final Creator<NfcEventParcelize> CREATOR = new Creator<NfcEventParcelize>() {
        @Override
        public NfcEventParcelize createFromParcel(Parcel in) {
            return new NfcEventParcelize(in);
        }

        @Override
        public NfcEventParcelize[] newArray(int size) {
            return new NfcEventParcelize[size];
        }
    };
}
