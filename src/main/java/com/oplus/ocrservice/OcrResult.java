/*
 * A Parcelable OCR result holding an error code, raw JSON, recognized text, language, text angle,
 * orientation and a list of OcrRegion entries. Each region is its own Parcelable with a
 * bounding-box string, content and translated content. createFromParcel reads the scalar values in
 * the order writeToParcel writes them, then the regions, which writeTypedList and readTypedList
 * carry using OcrRegion.CREATOR.
 */
package com.oplus.ocrservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class OcrResult implements Parcelable {

    public int mErrorCode;
    public String mJson;
    public String mText;
    public String mLanguage;
    public int mTextAngle;
    public String mOrientation;
    public int mOcrType;
    /**
     * Created for each instance, so createFromParcel has a non-null list for readTypedList to
     * fill.
     */
    public List<OcrRegion> mRegions = new ArrayList<>();

    public static final Creator<OcrResult> CREATOR = new Creator<OcrResult>() {
        @Override
        public OcrResult createFromParcel(Parcel in) {
            OcrResult result = new OcrResult();
            result.mErrorCode = in.readInt();
            result.mJson = in.readString();
            result.mText = in.readString();
            result.mLanguage = in.readString();
            result.mTextAngle = in.readInt();
            result.mOrientation = in.readString();

            // The regions come last on both sides because writeToParcel writes them after the six
            // scalar values.
            in.readTypedList(result.mRegions, OcrRegion.CREATOR);
            return result;
        }

        @Override
        public OcrResult[] newArray(int size) {
            return new OcrResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mErrorCode);
        dest.writeString(mJson);
        dest.writeString(mText);
        dest.writeString(mLanguage);
        dest.writeInt(mTextAngle);
        dest.writeString(mOrientation);

        dest.writeTypedList(mRegions);
    }

    @Override
    public String toString() {
        // Shows only the raw JSON, so an unset mJson prints "OcrResult:null".
        return "OcrResult:" + mJson;
    }

    public static class OcrRegion implements Parcelable {
        public String mBoundingBox;
        public String mContent;
        public String mTranContent;
        public int mParagraphId;

        public OcrRegion() {
        }

        /**
         * Reads the three strings in the order writeToParcel writes them: bounding box, content,
         * then translated content.
         */
        public OcrRegion(Parcel in) {
            mBoundingBox = in.readString();
            mContent = in.readString();
            mTranContent = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mBoundingBox);
            dest.writeString(mContent);
            dest.writeString(mTranContent);
        }

        public static final Creator<OcrRegion> CREATOR = new Creator<OcrRegion>() {
            @Override
            public OcrRegion createFromParcel(Parcel in) {
                return new OcrRegion(in);
            }

            @Override
            public OcrRegion[] newArray(int size) {
                return new OcrRegion[size];
            }
        };

        @Override
        public String toString() {
            return "mBoundingBox:" + mBoundingBox + "," + "mContent:" + mContent + "," +
                    "mTranContent:" + mTranContent + "," + "mParagraphId:" + mParagraphId;
        }
    }
}
