/*
 * Parcelable pair of longs, a request type and an extra value, that round-trips through a Parcel
 * and renders itself for logs. writeToParcel emits requestType and then requestTypeExtra, and the
 * Parcel constructor reads them back in the same order, so CREATOR rebuilds an instance with equal
 * fields. Both fields default to 0 when built with the no-argument constructor.
 */
package com.oplus.synergy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.aiunit.vision.ErrorMessageFormatter;
import com.oplus.aiunit.vision.LogMessageBuilder;

public class SynergyRequest implements Parcelable {
    private long requestType;
    private long requestTypeExtra;
    public static final Creator<SynergyRequest> CREATOR = new Creator<SynergyRequest>() {
        @Override
        public SynergyRequest createFromParcel(Parcel source) {
            return new SynergyRequest(source);
        }

        @Override
        public SynergyRequest[] newArray(int size) {
            return new SynergyRequest[size];
        }
    };

    public SynergyRequest() {
    }

    public long getRequestType() {
        return this.requestType;
    }

    public long getRequestTypeExtra() {
        return this.requestTypeExtra;
    }

    public void setRequestType(long j) {
        this.requestType = j;
    }

    public void setRequestTypeExtra(long j) {
        this.requestTypeExtra = j;
    }

    public String toString() {
        // Starts the text with the requestType value and the extra's label, then passes the
        // builder, the extra value and the closing brace to a helper to finish the string.
        return ErrorMessageFormatter.appendLongChar(LogMessageBuilder.newLogBuilder("SynergyRequest{requestType=").append(this.requestType).append(", requestTypeExtra="),
                this.requestTypeExtra, '}');
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.requestType);
        parcel.writeLong(this.requestTypeExtra);
    }

    /**
     * The read order must match writeToParcel. Both values are longs, so swapping the reads would
     * silently exchange them rather than fail.
     */
    public SynergyRequest(Parcel parcel) {
        this.requestType = parcel.readLong();
        this.requestTypeExtra = parcel.readLong();
    }

    public int describeContents() {
        return 0;
    }
}
