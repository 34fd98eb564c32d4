/*
 * Carries four storage amounts, given as long values, that Gson fills from JSON keys or that are
 * rebuilt from an Android Parcel. writeToParcel and the Parcel constructor must read and write the
 * same four longs in the same order. @Keep stops code shrinking from removing or renaming the
 * class.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CloudSpaceInfo implements Parcelable {
    /**
     * Reads in the order writeToParcel writes (quota, used, frozen, available), so reordering
     * either side silently swaps values.
     */
    public CloudSpaceInfo(Parcel parcel) {
        this.quota = parcel.readLong();
        this.usedAmount = parcel.readLong();
        this.frozenAmount = parcel.readLong();
        this.availableAmount = parcel.readLong();
    }

    /**
     * Fixes the JSON key, so renaming the field doesn't break Gson mapping.
     */
    @SerializedName("quota")
    public long quota;

    @SerializedName("usedAmount")
    public long usedAmount;

    @SerializedName("frozenAmount")
    public long frozenAmount;

    @SerializedName("availableAmount")
    public long availableAmount;

    @Override
    public String toString() {
        return "CloudSpaceInfo{" +
                "quota=" + quota +
                ", usedAmount=" + usedAmount +
                ", frozenAmount=" + frozenAmount +
                ", availableAmount=" + availableAmount +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero because only plain longs are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(quota);
        dest.writeLong(usedAmount);
        dest.writeLong(frozenAmount);
        dest.writeLong(availableAmount);
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel instances.
     */
    public static final Parcelable.Creator<CloudSpaceInfo> CREATOR = new Parcelable.Creator<CloudSpaceInfo>() {
        @Override
        public CloudSpaceInfo createFromParcel(Parcel parcel) {
            return new CloudSpaceInfo(parcel);
        }

        @Override
        public CloudSpaceInfo[] newArray(int size) {
            // Returns an array of the given size whose elements are all null.
            return new CloudSpaceInfo[size];
        }
    };
}
