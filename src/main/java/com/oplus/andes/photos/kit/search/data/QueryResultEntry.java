package com.oplus.andes.photos.kit.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.op;
import com.oplus.aiunit.vision.ExceptionLogQuoteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.oplus.aiunit.vision.StringBuilderFactory;

/**
 * Search result entry passed between processes as a Parcelable. Only the fields in writeToParcel
 * survive parceling: count, mediaIdEntries, coverGalleryId, coverPersonId and coverMemoriesId come
 * back at their defaults (0 or empty).
 */
public class QueryResultEntry implements Parcelable {
    public int coverMediaType;
    public int coverId;
    public long coverDateTaken;
    public int type;
    public int localCount;
    public String name;
    public String secondaryName;
    public String galleryIdStr;
    public int groupId;
    public int albumType;

    public int count;

    public final List<AndesMediaIdEntry> mediaIdEntries = new ArrayList<>();

    public int coverGalleryId = 0;
    public int coverPersonId = 0;
    public int coverMemoriesId = 0;

    public static final Parcelable.Creator<QueryResultEntry> CREATOR = new Parcelable.Creator<QueryResultEntry>() {

        public QueryResultEntry createFromParcel(Parcel parcel) {
            return new QueryResultEntry(parcel);
        }

        public QueryResultEntry[] newArray(int size) {
            return new QueryResultEntry[size];
        }

    };

    /**
     * Construct with parcel
     *
     * @param in parcel
     */
    public QueryResultEntry(Parcel in) {
        // Read order must match writeToParcel exactly: four ints, a long, three strings, then two
        // ints. Reordering or adding a field on one side only shifts every later read.
        this.type = in.readInt();
        this.localCount = in.readInt();
        this.coverId = in.readInt();
        this.coverMediaType = in.readInt();
        this.coverDateTaken = in.readLong();
        this.name = in.readString();
        this.secondaryName = in.readString();
        this.galleryIdStr = in.readString();
        this.groupId = in.readInt();
        this.albumType = in.readInt();
    }

    /**
     * Construct with builder
     *
     * @param builder builder
     */
    public QueryResultEntry(QueryResultData builder) {
        this.type = QueryResultData.getType(builder);
        this.count = QueryResultData.getCount(builder);
        this.localCount = QueryResultData.getLocalCount(builder);
        this.name = QueryResultData.getName(builder);
        this.secondaryName = QueryResultData.getSecondaryName(builder);
        this.galleryIdStr = QueryResultData.getGalleryIdStr(builder);
        // Copies the builder's elements into this entry's own list, so later additions to the
        // builder's list are not seen here.
        this.mediaIdEntries.addAll(QueryResultData.getMediaIdEntries(builder));
        this.groupId = QueryResultData.getGroupId(builder);
        this.albumType = QueryResultData.getAlbumType(builder);

        this.coverId = QueryResultData.getCoverId(builder);
        this.coverPersonId = QueryResultData.getCoverPersonId(builder);
        this.coverMemoriesId = QueryResultData.getCoverMemoriesId(builder);

        // Without a cover entry, coverGalleryId, coverMediaType and coverDateTaken stay 0.
        if (QueryResultData.getCoverEntry(builder) != null) {
            this.coverGalleryId = QueryResultData.getCoverEntry(builder).mGalleryId;
            this.coverMediaType = QueryResultData.getCoverEntry(builder).mMediaType;
            this.coverDateTaken = QueryResultData.getCoverEntry(builder).mDateTaken;
        }
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QueryResultEntry that = (QueryResultEntry)o;
        // Equality uses the parceled fields except coverDateTaken. It ignores count, the media id
        // list and the cover ids that only the builder sets. name, secondaryName and galleryIdStr
        // may be null, and two nulls compare equal.
        return type == that.type && localCount == that.localCount && coverId == that.coverId
                && coverMediaType == that.coverMediaType && groupId == that.groupId
                && albumType == that.albumType && Objects.equals(name, that.name)
                && Objects.equals(secondaryName, that.secondaryName)
                && Objects.equals(galleryIdStr, that.galleryIdStr);
    }

    @Override
    public int hashCode() {
        // Mixes the same fields as equals with the usual multiply-by-31 scheme, and null strings
        // add 0. A field added to equals must also be added here so that equal entries hash
        // equally.
        int result = type;
        result = 31 * result + localCount;
        result = 31 * result + (int)(coverId ^ (coverId >>> 32));
        result = 31 * result + coverMediaType;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (secondaryName != null ? secondaryName.hashCode() : 0);
        result = 31 * result + (galleryIdStr != null ? galleryIdStr.hashCode() : 0);
        result = 31 * result + groupId;
        result = 31 * result + albumType;
        return result;
    }

    public boolean isLocal() {
        // True when bit 0x2 of type is set, whatever the other bits are. For example, type 6 is
        // local and type 4 is not.
        return (this.type & 0x2) != 0;
    }

    public boolean isSpecialAlbum() {
        // Needs both bit 0x4 in type and albumType exactly 4. Type 6 with albumType 4 qualifies,
        // type 2 does not.
        return (this.type & 0x4) != 0 && this.albumType == 4;
    }

    /**
     * Override toString method
     *
     * @return toString
     */
    @NonNull
    public String toString() {
        StringBuilder builder = BuilderUtil.appendJoined(StringBuilderFactory.create("QueryResultEntry{mType=")
                .append(this.type)
                .append(", mLocalCount=").append(this.localCount)
                .append(", mCount=").append(this.count)
                .append(", mCoverId=").append(this.coverId)
                .append(", mCoverMediaType=").append(this.coverMediaType)
                .append(", mCoverDateTaken=").append(this.coverDateTaken)
                .append(", mName='"), this.name, '\'', ", mMediaIdEntryList.size=");
        op.B(this.mediaIdEntries, builder, ", mGroupId=");
        return ExceptionLogQuoteUtils.appendQuotedAndClose(builder.append(this.groupId)
                .append(", mAlbumType=").append(this.albumType)
                .append(", mCoverGalleryId=").append(this.coverGalleryId)
                .append(", mCoverPersonId=").append(this.coverPersonId)
                .append(", mCoverMemoriesId=").append(this.coverMemoriesId)
                .append(", mGalleryIdStr='"), this.galleryIdStr, '\'', '}');
    }

    /**
     * This write order is the contract read back by the Parcel constructor, so change both
     * together.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.type);
        parcel.writeInt(this.localCount);
        parcel.writeInt(this.coverId);
        parcel.writeInt(this.coverMediaType);
        parcel.writeLong(this.coverDateTaken);
        parcel.writeString(this.name);
        parcel.writeString(this.secondaryName);
        parcel.writeString(this.galleryIdStr);
        parcel.writeInt(this.groupId);
        parcel.writeInt(this.albumType);
    }

    /**
     * QueryResult entry data builder
     */
    public static final class QueryResultData {
        public int groupId;
        public int localCount;
        public int type;
        public String name;
        public String secondaryName;
        public int coverId;
        public String galleryIdStr;

        public int count;

        /**
         * mediaid list
         */
        public final List<AndesMediaIdEntry> mediaIdEntries = new ArrayList<>();

        public AndesMediaIdEntry coverEntry;

        public int coverPersonId;
        public int coverMemoriesId;
        public int albumType;

        /**
         * Get builder's type
         *
         * @param builder builder
         * @return builder's type
         */
        public static int getType(QueryResultData builder) {
            return builder.type;
        }

        /**
         * Get builder's count
         *
         * @param builder builder
         * @return builder's count
         */
        public static int getCount(QueryResultData builder) {
            return builder.count;
        }

        /**
         * Get builder's local count
         *
         * @param builder builder
         * @return builder's local count
         */
        public static int getLocalCount(QueryResultData builder) {
            return builder.localCount;
        }

        /**
         * Get builder's name
         *
         * @param builder builder
         * @return builder's name
         */
        public static String getName(QueryResultData builder) {
            return builder.name;
        }

        /**
         * Get builder's second name
         *
         * @param builder builder
         * @return builder's second name
         */
        public static String getSecondaryName(QueryResultData builder) {
            return builder.secondaryName;
        }

        /**
         * Get builder's gallery id string
         *
         * @param builder builder
         * @return builder's gallery id string
         */
        public static String getGalleryIdStr(QueryResultData builder) {
            return builder.galleryIdStr;
        }

        /**
         * Get builder's mediaid list
         *
         * @param builder builder
         * @return builder's mediaid list
         */
        public static List getMediaIdEntries(QueryResultData builder) {
            // Returns the live list rather than a copy, typed as a raw List.
            return builder.mediaIdEntries;
        }

        /**
         * Get builder's group id
         *
         * @param builder builder
         * @return builder's group id
         */
        public static int getGroupId(QueryResultData builder) {
            return builder.groupId;
        }

        /**
         * Get builder's album type
         *
         * @param builder builder
         * @return builder's album type
         */
        public static int getAlbumType(QueryResultData builder) {
            return builder.albumType;
        }

        /**
         * Get builder's cover id
         *
         * @param builder builder
         * @return builder's cover id
         */
        public static int getCoverId(QueryResultData builder) {
            return builder.coverId;
        }

        /**
         * Get builder's cover person id
         *
         * @param builder builder
         * @return builder's cover person id
         */
        public static int getCoverPersonId(QueryResultData builder) {
            return builder.coverPersonId;
        }

        /**
         * Get builder's cover memories id
         *
         * @param builder builder
         * @return builder's cover memories id
         */
        public static int getCoverMemoriesId(QueryResultData builder) {
            return builder.coverMemoriesId;
        }

        /**
         * Get builder's cover entry
         *
         * @param builder builder
         * @return AndesMediaIdEntry
         */
        public static AndesMediaIdEntry getCoverEntry(QueryResultData builder) {
            return builder.coverEntry;
        }

        /**
         * Add mediaid entries
         *
         * @param mediaIdEntries mediaid entries
         * @return QueryResultData build
         */
        public QueryResultData addMediaIdEntries(List<AndesMediaIdEntry> mediaIdEntries) {
            // A null list is ignored, and entries are appended without removing duplicates.
            // Returns this so calls can be chained.
            if (mediaIdEntries != null) {
                this.mediaIdEntries.addAll(mediaIdEntries);
            }
            return this;
        }
    }
}
