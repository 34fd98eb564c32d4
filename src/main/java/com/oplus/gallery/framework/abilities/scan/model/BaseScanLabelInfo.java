/*
 * Plain mutable record of one scan label on a media file, with its name, score, scene, flags and
 * version held in public fields.
 */
package com.oplus.gallery.framework.abilities.scan.model;

public class BaseScanLabelInfo {
    public int mInvalid;
    public int mIsManual;
    public int mIsRecycled;
    public int mIsSync;
    public String mLabelName;
    public int mMediaType;
    public float mScore;
    public int mSceneId;
    public String mFilePath;
    public int mVersion;
}
