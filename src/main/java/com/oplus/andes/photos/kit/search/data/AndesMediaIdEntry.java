/*
 * Identifies one media item for search results, with its gallery id, media id, type, group, taken
 * time and year and month text. Equality and hashing use only the gallery id, while sorting uses
 * the taken time and media id, so two entries can compare as 0 yet not be equal.
 */
package com.oplus.andes.photos.kit.search.data;

import androidx.annotation.NonNull;

import java.util.Objects;

public class AndesMediaIdEntry implements Comparable<AndesMediaIdEntry> {
    public int mGalleryId = 0;
    public int mGroupId;
    public int mMediaId = 0;
    public int mMediaType = 0;
    public String mMonth;
    public float mScore;
    public long mDateTaken = 0L;
    public String mYear;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AndesMediaIdEntry) {
            AndesMediaIdEntry entry = (AndesMediaIdEntry) obj;
            return mGalleryId == entry.mGalleryId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mGalleryId);
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AndesMediaIdEntry{");
        sb.append("mGalleryId=").append(this.mGalleryId);
        sb.append(", mMediaId=").append(this.mMediaId);
        sb.append(", mMediaType=").append(this.mMediaType);
        sb.append(", mDateTaken=").append(this.mDateTaken);
        sb.append(", mYear='").append(this.mYear).append('\'');
        sb.append(", mMonth='").append(this.mMonth).append('\'');
        sb.append(", mGroupId='").append(this.mGroupId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(AndesMediaIdEntry other) {
        long thisDiff = mDateTaken;
        long otherDiff = other.mDateTaken;
        if (thisDiff != otherDiff) {
            return (int)-Math.signum(thisDiff - otherDiff);
        }
        double mediaIdDiff = -Math.signum((double)(mMediaId - other.mMediaId));
        return (int)mediaIdDiff;
    }
}
