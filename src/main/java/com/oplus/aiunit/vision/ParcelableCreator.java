/*
 * A Parcelable creator for b_2. createFromParcel builds one instance through its Parcel
 * constructor, and newArray returns an array of the requested size with every slot null.
 */
package com.oplus.aiunit.vision;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableCreator implements Parcelable.Creator<com.lanratro.haptic.sync.b_2> {
    @Override // android.os.Parcelable.Creator
    public final com.lanratro.haptic.sync.b_2 createFromParcel(Parcel parcel) {
        return new com.lanratro.haptic.sync.b_2(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public final com.lanratro.haptic.sync.b_2[] newArray(int size) {
        return new com.lanratro.haptic.sync.b_2[size];
    }
}
