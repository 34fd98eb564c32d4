/*
 * A Parcelable classification label carrying an id, a score and a text label, written and read in
 * that order so it can cross process boundaries.
 */
package com.oplus.ocrservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.aiunit.vision.CommonMathUtils;

public class ClassifyLabel implements Parcelable {
  /**
   * These defaults hold only for labels built directly, since createFromParcel overwrites all
   * three.
   */
  public int mId = 0;
  public float mScore = 0.0F;
  public String mLabel = null;
  
  public static final Creator<ClassifyLabel> CREATOR = new Creator<ClassifyLabel>() {
      @Override
      public ClassifyLabel createFromParcel(Parcel parcel) {
        // The reads must keep the order and types that writeToParcel writes: an int, then a float,
        // then a string.
        ClassifyLabel classifyLabel = new ClassifyLabel();
        classifyLabel.mId = parcel.readInt();
        classifyLabel.mScore = parcel.readFloat();
        classifyLabel.mLabel = parcel.readString();
        return classifyLabel;
      }
      
      @Override
      public ClassifyLabel[] newArray(int param1Int) {
        return new ClassifyLabel[param1Int];
      }
    };
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("ClassifyLabel [mId=");
    stringBuilder.append(this.mId);
    stringBuilder.append(", mScore=");
    stringBuilder.append(this.mScore);
    stringBuilder.append(", mLabel=");
    return CommonMathUtils.appendAndToString(stringBuilder, this.mLabel, "]");
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int param1Int) {
    parcel.writeInt(this.mId);
    parcel.writeFloat(this.mScore);
    parcel.writeString(this.mLabel);
  }
}
