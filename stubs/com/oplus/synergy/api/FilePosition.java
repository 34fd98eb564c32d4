// Stand-in for the synergy SDK's newer package: the same type as the first commit's com.heytap.synergy one.
package com.oplus.synergy.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.synergy.sdk.bean.SynergyFilePosition;

/**
 * Holds an x and y position, written to and read from a Parcel as two ints in that order, and
 * copied field by field into a SynergyFilePosition.
 */
public class FilePosition implements Parcelable {
    public static final Parcelable.Creator<FilePosition> CREATOR = new Parcelable.Creator<FilePosition>() {
        public FilePosition createFromParcel(Parcel parcel) {
            return new FilePosition(parcel);
        }

        public FilePosition[] newArray(int i) {
            return new FilePosition[i];
        }
    };
    
    private int mPositionX;
    private int mPositionY;

    public FilePosition() {
    }

    public FilePosition(Parcel parcel) {
        this.mPositionX = parcel.readInt();
        this.mPositionY = parcel.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public int getPositionX() {
        return this.mPositionX;
    }

    public int getPositionY() {
        return this.mPositionY;
    }

    public void setPositionX(int positionX) {
        this.mPositionX = positionX;
    }

    public void setPositionY(int positionY) {
        this.mPositionY = positionY;
    }

    public SynergyFilePosition toSynergyFilePosition() {
        SynergyFilePosition synergyFilePosition = new SynergyFilePosition();
        synergyFilePosition.setPositionX(this.mPositionX);
        synergyFilePosition.setPositionY(this.mPositionY);
        return synergyFilePosition;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.mPositionX);
        parcel.writeInt(this.mPositionY);
    }
}
