/*
 * Holds one classification result, made of an integer id, a float score and two label strings.
 * Equality and hashing look only at the id, so results with the same id count as the same label
 * whatever their scores or texts.
 */
package com.cv.imageapi.model;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

public class CvClassifyLabel {
// Class ID.
    public int mId;
// Score.
    public float mScore;
// Label name.
    public String mLabel;
    /**
     * Second label string, printed by toString after the _mEnglishLabel_ tag; null unless the
     * four-argument constructor is used.
     */
    public String mEnlishLabel;

    public CvClassifyLabel() {
        mId = 0;
        mScore = 0.0f;
        mLabel = null;
        mEnlishLabel = null;
    }

    /**
     * Compares ids only, so two results for one class with different scores are equal; a null or
     * foreign argument fails the instanceof test and returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CvClassifyLabel)) {
            return false;
        }
        CvClassifyLabel label = (CvClassifyLabel) obj;
        return this.mId == label.mId;
    }

    /**
     * Returns the id itself, which keeps hashing consistent with equals comparing ids only.
     */
    @Override
    public int hashCode() {
        return this.mId;
    }

    @Override
    public String toString() {
        StringBuilder builder = LogTextBuilderUtils.newLogBuilder("Id_");
        builder.append(this.mId);
        builder.append("_Score_");
        builder.append(this.mScore);
        builder.append("_Label_");
        builder.append(this.mLabel);
        builder.append("_mEnglishLabel_");
        builder.append(this.mEnlishLabel);
        return builder.toString();
    }

    public CvClassifyLabel(int id, float score, String label, String englishlabel) {
        this.mId = id;
        this.mScore = score;
        this.mLabel = label;
        this.mEnlishLabel = englishlabel;
    }

    /**
     * Sets only id and score; both label strings stay null.
     */
    public CvClassifyLabel(int id, float score) {
        this.mId = id;
        this.mScore = score;
        this.mLabel = null;
        this.mEnlishLabel = null;
    }
}
