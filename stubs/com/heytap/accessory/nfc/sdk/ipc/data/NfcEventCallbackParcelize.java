// Stand-in for the NFC accessory SDK's event callback parcel (from the NFC service).
package com.heytap.accessory.nfc.sdk.ipc.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class NfcEventCallbackParcelize implements Parcelable {
    public final int type;
    public final int errorCode;
    public final boolean result;
    public final Bundle bundle;

    public NfcEventCallbackParcelize(int type, int errorCode, boolean result, Bundle bundle) {
        this.type = type;
        this.errorCode = errorCode;
        this.result = result;
        this.bundle = bundle;
    }

    protected NfcEventCallbackParcelize(Parcel in) {
        this(in.readInt(), in.readInt(), in.readInt() != 0, in.readBundle(NfcEventCallbackParcelize.class.getClassLoader()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(errorCode);
        dest.writeInt(result ? 1 : 0);
        dest.writeBundle(bundle);
    }

    public static final Creator<NfcEventCallbackParcelize> CREATOR = new Creator<NfcEventCallbackParcelize>() {
        @Override
        public NfcEventCallbackParcelize createFromParcel(Parcel in) {
            return new NfcEventCallbackParcelize(in);
        }

        @Override
        public NfcEventCallbackParcelize[] newArray(int size) {
            return new NfcEventCallbackParcelize[size];
        }
    };
}
