/*
 * A Parcelable result holding one RectF and the width and height of the source image, written and
 * read in that order.
 */
package com.oplus.ocrservice;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public final class PaddleResult implements Parcelable {

    public RectF mResultRectF;
    public int mImageWidth;
    public int mImageHeight;

    public static final Creator<PaddleResult> CREATOR = new Creator<PaddleResult>() {

        @Override
        public PaddleResult createFromParcel(Parcel in) {
            PaddleResult result = new PaddleResult();
            // RectF's own class loader is passed so the nested Parcelable can be rebuilt. A null
            // rectangle written by writeParcelable reads back as null.
            result.mResultRectF = in.readParcelable(RectF.class.getClassLoader());
            result.mImageWidth = in.readInt();
            result.mImageHeight = in.readInt();
            return result;
        }

        @Override
        public PaddleResult[] newArray(int size) {
            return new PaddleResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(mResultRectF, flags);
        out.writeInt(mImageWidth);
        out.writeInt(mImageHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
