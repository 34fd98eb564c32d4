package com.oplus.cast.service.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * virtual display info which describe virtual display properties
 *
 */
public class VirtualDisplayInfo implements Parcelable {
    /**
     * display id
     */
    private int mDisplayID;

    /**
     * display width
     */
    private int mWidth;

    /**
     * display height
     */
    private int mHeight;

    /**
     * display density
     */
    private int mDensity;

    /**
     * display rotation degree
     */
    private int mRotation;

    /**
     * local display port
     */
    private int mPort;

    /**
     * bundle extension for extensibility
     */
    private Bundle mExtension;

    /**
     * Defaults mark an unset display: id and rotation are -1, while size, density and port are 0.
     * mExtension stays null.
     */
    public VirtualDisplayInfo() {
        mDisplayID = -1;
        mWidth = 0;
        mHeight = 0;
        mDensity = 0;
        mRotation = -1;
        mPort = 0;
    }

    /**
     * set display id
     * @param id display id
     */
    public void setDisplayID(int id) {
        // Ids of zero or below are ignored and the old value is kept, so this setter cannot put
        // the id back to -1.
        if (id > 0) {
            mDisplayID = id;
        }
    }

    /**
     * set display width
     * @param width display width
     */
    public void setWidth(int width) {
        // A width of zero or below is ignored and the previous width is kept.
        if (width > 0) {
            mWidth = width;
        }

    }

    /**
     * set display height
     * @param height display height
     */
    public void setHeight(int height) {
        if (height > 0) {
            mHeight = height;
        }
    }

    /**
     * set display density
     * @param density display density
     */
    public void setDensity(int density) {
        if (density > 0) {
            mDensity = density;
        }
    }

    /**
     * set display rotation degree
     * @param rotation display rotation degree
     */
    public void setRotation(int rotation) {
        // Zero is accepted here, unlike in the other setters, so 0 is a valid rotation. Only
        // negative values are ignored.
        if (rotation >= 0) {
            mRotation = rotation;
        }
    }

    /**
     * set display port
     * @param port local display port
     */
    public void setPort(int port) {
        // Only positive ports are stored, so 0 stays the unset value.
        if (port > 0) {
            mPort = port;
        }
    }

    /**
     * set bundle extension
     * @param bundle bundle extension
     */
    public void setExtension(Bundle bundle) {
        // Not checked. A null bundle is written to the parcel as null and reads back as null.
        mExtension = bundle;
    }

    /**
     * get display id
     * @return display id
     */
    public int getDisplayID() {
        return mDisplayID;
    }

    /**
     * get display width
     * @return display width
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * get display height
     * @return display height
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * get display density
     * @return display density
     */
    public int getDensity() {
        return mDensity;
    }

    /**
     * get display rotation degree
     * @return display rotation degree
     */
    public int getRotation() {
        return mRotation;
    }

    /**
     * get display port
     * @return display port
     */
    public int getPort() {
        return mPort;
    }

    /**
     * get bundle extension
     * @return bundle extension
     */
    public Bundle getExtension() {
        return mExtension;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes six ints, then the bundle. The Parcel constructor reads them in the same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mDisplayID);
        parcel.writeInt(mWidth);
        parcel.writeInt(mHeight);
        parcel.writeInt(mDensity);
        parcel.writeInt(mRotation);
        parcel.writeInt(mPort);
        parcel.writeBundle(mExtension);
    }

    public static final Creator<VirtualDisplayInfo> CREATOR = new Creator<VirtualDisplayInfo>() {

        @Override
        public VirtualDisplayInfo createFromParcel(Parcel parcel) {
            return new VirtualDisplayInfo(parcel);
        }

        @Override
        public VirtualDisplayInfo[] newArray(int i) {
            return new VirtualDisplayInfo[i];
        }
    };

    /**
     * construction method which create a VirtualDisplayInfo from parcel
     * @param in parcel
     */
    public VirtualDisplayInfo(Parcel in) {
        // Values come straight from the parcel without the setter range checks, so zero or
        // negative values can arrive here.
        mDisplayID = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mDensity = in.readInt();
        mRotation = in.readInt();
        mPort = in.readInt();
        mExtension = in.readBundle();
    }

    @Override
    public String toString() {
        // The extension bundle is not included in this output.
        StringBuilder sb = new StringBuilder();
        sb.append("VirtualDisplayInfo{");
        sb.append("mDisplayID='").append(mDisplayID).append('\'');
        sb.append("mWidth='").append(mWidth).append('\'');
        sb.append(", mHeight='").append(mHeight).append('\'');
        sb.append(", mDensity='").append(mDensity).append('\'');
        sb.append(", mRotation='").append(mRotation).append('\'');
        sb.append(", mPort='").append(mPort);
        sb.append('}');
        return sb.toString();
    }
}
