/*
 * Parcelable holder for a file the server reports as stored: its md5, ocloudId, size (kept as a
 * string) and checkPayload. The Parcel constructor and writeToParcel must read and write the four
 * strings in the same order, or fields will swap when the object is passed through a Parcel.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class CloudApplySucFile implements Parcelable {

    public String md5;
    public String ocloudId;
    public String size;
    public String checkPayload;

    public CloudApplySucFile(Parcel in) {
        md5 = in.readString();
        ocloudId = in.readString();
        size = in.readString();
        checkPayload = in.readString();
    }

    /**
     * Required by the Parcelable contract; newArray lets the framework allocate typed arrays.
     */
    public static final Creator<CloudApplySucFile> CREATOR = new Creator<CloudApplySucFile>() {
        @Override
        public CloudApplySucFile createFromParcel(Parcel in) {
            return new CloudApplySucFile(in);
        }

        @Override
        public CloudApplySucFile[] newArray(int size) {
            return new CloudApplySucFile[size];
        }
    };

    @Override
    public String toString() {
        return "CloudApplySucFile{" +
                "md5='" + md5 + '\'' +
                ", ocloudId='" + ocloudId + '\'' +
                ", size='" + size + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(md5);
        dest.writeString(ocloudId);
        dest.writeString(size);
        dest.writeString(checkPayload);
    }
}
