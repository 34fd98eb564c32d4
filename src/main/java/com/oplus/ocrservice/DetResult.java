/*
 * A Parcelable detection result: a box given by left, top, right and bottom, plus confidence, area
 * and centerness scores, two class ids, a major-object flag and the source image size. The Parcel
 * constructor and writeToParcel share one fixed order, with mObjectCls ahead of the box edges, and
 * CREATOR builds instances through that constructor. Each field also has a plain getter and
 * setter.
 */
package com.oplus.ocrservice;

import android.os.Parcel;
import android.os.Parcelable;

public class DetResult implements Parcelable {
    public float mLeft;
    public float mTop;
    public float mRight;
    public float mBottom;
    public float mConf;
    public float mArea;
    public float mCenterness;
    public int mObjectCls;
    public int mCls;
    public boolean mIsMajor;
    public int mImageWidth;
    public int mImageHeight;

    /**
     * Leaves the floats at 0.0f, the ints at 0 and the flag false until the setters fill them.
     */
    public DetResult() {
    }

    /**
     * The reads must match writeToParcel field for field: mObjectCls, seven floats, mCls, the flag
     * byte, then width and height. Any change to the order or a type shifts every later value.
     */
    public DetResult(Parcel in) {
        mObjectCls = in.readInt();
        mLeft = in.readFloat();
        mTop = in.readFloat();
        mRight = in.readFloat();
        mBottom = in.readFloat();
        mConf = in.readFloat();
        mArea = in.readFloat();
        mCenterness = in.readFloat();
        mCls = in.readInt();
        // Any nonzero byte reads back as true, so a flag written as 1 returns true and one written
        // as 0 returns false.
        mIsMajor = in.readByte() != 0;
        mImageWidth = in.readInt();
        mImageHeight = in.readInt();
    }

    public static final Creator<DetResult> CREATOR = new Creator<DetResult>() {
        @Override
        public DetResult createFromParcel(Parcel in) {
            return new DetResult(in);
        }

        @Override
        public DetResult[] newArray(int size) {
            return new DetResult[size];
        }
    };

    public float getmArea() {
        return mArea;
    }

    public float getmBottom() {
        return mBottom;
    }

    public float getmCenterness() {
        return mCenterness;
    }

    public int getmCls() {
        return mCls;
    }

    public float getmConf() {
        return mConf;
    }

    public int getmImageHeight() {
        return mImageHeight;
    }

    public int getmImageWidth() {
        return mImageWidth;
    }

    public float getmLeft() {
        return mLeft;
    }

    public int getmObjectCls() {
        return mObjectCls;
    }

    public float getmRight() {
        return mRight;
    }

    public float getmTop() {
        return mTop;
    }

    public boolean ismIsMajor() {
        return mIsMajor;
    }

    public void setmArea(float mArea) {
        this.mArea = mArea;
    }

    public void setmBottom(float mBottom) {
        this.mBottom = mBottom;
    }

    public void setmCenterness(float mCenterness) {
        this.mCenterness = mCenterness;
    }

    public void setmCls(int mCls) {
        this.mCls = mCls;
    }

    public void setmConf(float mConf) {
        this.mConf = mConf;
    }

    public void setmImageHeight(int mImageHeight) {
        this.mImageHeight = mImageHeight;
    }

    public void setmImageWidth(int mImageWidth) {
        this.mImageWidth = mImageWidth;
    }

    public void setmIsMajor(boolean mIsMajor) {
        this.mIsMajor = mIsMajor;
    }

    public void setmLeft(float mLeft) {
        this.mLeft = mLeft;
    }

    public void setmObjectCls(int mObjectCls) {
        this.mObjectCls = mObjectCls;
    }

    public void setmRight(float mRight) {
        this.mRight = mRight;
    }

    public void setmTop(float mTop) {
        this.mTop = mTop;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing mObjectCls first, ahead of the box edges, matches the first readInt in the
        // Parcel constructor.
        dest.writeInt(mObjectCls);
        dest.writeFloat(mLeft);
        dest.writeFloat(mTop);
        dest.writeFloat(mRight);
        dest.writeFloat(mBottom);
        dest.writeFloat(mConf);
        dest.writeFloat(mArea);
        dest.writeFloat(mCenterness);
        dest.writeInt(mCls);
        // The boolean goes out as byte 1 or 0 because the constructor decodes it with readByte.
        dest.writeByte((byte) (mIsMajor ? 1 : 0));
        dest.writeInt(mImageWidth);
        dest.writeInt(mImageHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
