/*
 * Parcelable holder for a space-apply result: whether the apply succeeded, its applyId, the free
 * space and an alert flag. writeToParcel and the Parcel constructor must use the same field order
 * and encoding, or fields shift when read back.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.LogStringHelper;

/**
 * CloudSpaceApply需要序列化，ProGuard不能混淆
 */
@Keep
public class CloudSpaceApply implements Parcelable {

    public boolean applyResult;

    public String applyId;

    /**
     * Initialised to -1; the Parcel constructor overwrites it with the value written by
     * writeToParcel.
     */
    public long freeSpace = -1;

    public boolean alert = false;

    public CloudSpaceApply(Parcel in) {
        // Booleans travel as single bytes: writeToParcel writes 1 or 0, and any nonzero byte reads
        // back as true.
        this.applyResult = in.readByte() != 0;
        this.applyId = in.readString();
        this.freeSpace = in.readLong();
        this.alert = in.readByte() != 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = LogMessageBuilder.newLogBuilder("CloudSpaceApply{applyResult=");
        builder.append(applyResult);
        builder.append(", applyId='");
        LogStringHelper.appendDelimited(builder, applyId, '\'', ", freeSpace=");
        // Produces text such as CloudSpaceApply{applyResult=true, applyId='x', freeSpace=-1,
        // alert=false}.
        return LogFormatUtils.appendBoolChar(builder.append(freeSpace).append(", alert="), alert, '}');
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (applyResult ? 1 : 0));
        dest.writeString(applyId);
        dest.writeLong(freeSpace);
        dest.writeByte((byte) (alert ? 1 : 0));
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CloudSpaceApply> CREATOR = new Creator<CloudSpaceApply>() {
        @Override
        public CloudSpaceApply createFromParcel(Parcel in) {
            return new CloudSpaceApply(in);
        }

        @Override
        public CloudSpaceApply[] newArray(int size) {
            return new CloudSpaceApply[size];
        }
    };
}
