/*
 * Describes one search keyword by type, name, group id and album type, with a multi-search flag,
 * and can pass through an Android Parcel. Equality depends on the type: group id counts only for
 * types 2 and 1024.
 */
package com.oplus.andes.photos.kit.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.Nullable;

public class AndesKeywordEntry implements Parcelable {

    /**
     * Parcel uses this to rebuild entries through the Parcel constructor.
     */
    public static final Parcelable.Creator<AndesKeywordEntry> CREATOR = new Parcelable.Creator() {
        public AndesKeywordEntry createFromParcel(Parcel parcel) {
            return new AndesKeywordEntry(parcel);
        }

        public AndesKeywordEntry[] newArray(int i) {
            return new AndesKeywordEntry[i];
        }
    };
    public int mType;
    public String mName;
    public int mGroupId;
    public int mAlbumType;
    public boolean mIsMultiSearch;

    public AndesKeywordEntry(int type, String name, int groupId, int albumType, boolean isMultiSearch) {
        mType = type;
        mName = name;
        mGroupId = groupId;
        mAlbumType = albumType;
        mIsMultiSearch = isMultiSearch;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof AndesKeywordEntry)) {
            return false;
        }
        AndesKeywordEntry entry = (AndesKeywordEntry) obj;
        // Group id only matters for types 2 and 1024
        boolean z = mType == 2 || mType == 1024;
        if (z) {
            if (mGroupId != entry.mGroupId) {
                return false;
            }
        }
        return mName.equals(entry.mName)
                && mType == entry.mType
                && mAlbumType == entry.mAlbumType;
    }

    @Override
    public int hashCode() {
        // Leaves out group id, which equals compares only for some types, so entries that are
        // equal always share a hash.
        return java.util.Objects.hash(mName, mType, mAlbumType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Fields are written as int, string, int, int, byte; the Parcel constructor must read them
        // in this same order or values land in the wrong fields.
        parcel.writeInt(mType);
        parcel.writeString(mName);
        parcel.writeInt(mGroupId);
        parcel.writeInt(mAlbumType);
        parcel.writeByte((byte) (mIsMultiSearch ? 1 : 0));
    }

    public AndesKeywordEntry(Parcel in) {
        mType = in.readInt();
        mName = in.readString();
        mGroupId = in.readInt();
        mAlbumType = in.readInt();
        // Any non-zero byte reads as true.
        mIsMultiSearch = in.readByte() != 0;
    }
}
