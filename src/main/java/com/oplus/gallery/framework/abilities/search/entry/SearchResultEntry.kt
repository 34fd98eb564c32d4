/*
 * Carries one search result group (counts, a name, ids and cover-media details) and can travel
 * through a Parcel. Results are made either by the Builder, whose build passes itself to the
 * private constructor, or rebuilt from a Parcel through CREATOR. When the builder holds a
 * non-empty media list, the cover fields come from that list's first entry after sorting rather
 * than from the builder's setters. Bit tests on type classify a result. Equality compares the
 * scalar fields, while hashing uses only name and galleryIdStr.
 */
package com.oplus.gallery.framework.abilities.search.entry

import android.os.Parcel
import android.os.Parcelable
import com.oplus.gallery.business_lib.model.data.base.entry.MediaIdEntry

class SearchResultEntry : Parcelable {
    @JvmField var type = 0
    @JvmField var count = 0
    @JvmField var localCount = 0
    @Deprecated(message = "已经一拆三：coverPersonId、coverMemoriesId、coverGalleryId")
    @JvmField var coverId = 0
    @JvmField var coverMediaType = 0
    @JvmField var coverDateTaken = 0L
    @JvmField var name: String? = null
    @JvmField var idStr: String? = null
    @JvmField var galleryIdStr: String? = null
    @JvmField var groupId = 0
    @JvmField var albumType = 0
    /**
     * Kept only in memory: writeToParcel does not write it, so an entry rebuilt from a Parcel has
     * null here.
     */
    @JvmField var mediaIdEntryList: MutableList<MediaIdEntry>? = null

    /**
     * No Builder setter or parcel field feeds coverPersonId, so it stays 0 unless assigned
     * directly. coverMemoriesId comes only from the Builder, and coverGalleryId comes from the
     * Builder or the media list.
     */
    @JvmField var coverPersonId = 0
    @JvmField var coverMemoriesId = 0
    @JvmField var coverGalleryId = 0

    /**
     * Reads the fields in the same order writeToParcel writes them. The media list and the three
     * split cover ids are not in the parcel, so they keep their defaults.
     */
    private constructor(inParcel: Parcel) {
        type = inParcel.readInt()
        count = inParcel.readInt()
        localCount = inParcel.readInt()
        coverId = inParcel.readInt()
        coverMediaType = inParcel.readInt()
        coverDateTaken = inParcel.readLong()
        name = inParcel.readString()
        idStr = inParcel.readString()
        galleryIdStr = inParcel.readString()
        groupId = inParcel.readInt()
        albumType = inParcel.readInt()
    }

    private constructor(builder: SearchResultEntry.Builder) {
        type = builder.mType
        count = builder.mCount
        localCount = builder.mLocalCount
        name = builder.mName
        idStr = builder.mIdStr
        galleryIdStr = builder.mGalleryIdStr
        mediaIdEntryList = builder.mMediaIdEntryList
        groupId = builder.mGroupId
        albumType = builder.mAlbumType
        coverId = builder.mCoverId
        coverMemoriesId = builder.mCoverMemoriesId
        coverGalleryId = builder.mCoverGalleryId
        coverMediaType = builder.mCoverMediaType
        // Sorts the builder's own list in place by MediaIdEntry's natural order, since this entry
        // holds the same reference. The first element then overrides any coverId, coverGalleryId
        // and coverMediaType set on the Builder. It is also the only source of coverDateTaken,
        // which otherwise stays 0.
        val entries = mediaIdEntryList
        if (!entries.isNullOrEmpty()) {
            entries.sort()
            val entry = entries[0]
            coverId = entry.mediaId
            coverGalleryId = entry.galleryId
            coverMediaType = entry.mediaType
            coverDateTaken = entry.dateTaken
        }
    }

    /**
     * Each of these checks tests one bit of type, so several can be true at once. For type 0x24,
     * isAlbumEntry and isLocationEntry are true and isFaceEntry is false.
     */
    fun isFaceEntry(): Boolean {
        return type and 0x2 != 0
    }

    fun isAlbumEntry(): Boolean {
        return type and 0x4 != 0
    }

    val isRecycleAlbum: Boolean
        get() = isAlbumEntry() && albumType == 4

    fun isLocationEntry(): Boolean {
        return type and 0x20 != 0
    }

    fun isChildLabelEntry(): Boolean {
        return type and 0x40 != 0
    }

    val isMemoriesAlbumEntry: Boolean
        get() = type and 0x400 != 0

    fun isGuideLabelEntry(): Boolean {
        return type and 0x80 != 0
    }

    /**
     * Compares type, both counts, name, the id strings, groupId, albumType, coverId and
     * coverMediaType. coverDateTaken, the media list and the split cover ids are ignored, so
     * entries that differ only there are equal.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        val other = obj as? SearchResultEntry ?: return false
        if (obj.javaClass != javaClass) return false
        return type == other.type &&
                count == other.count &&
                localCount == other.localCount &&
                coverId == other.coverId &&
                coverMediaType == other.coverMediaType &&
                groupId == other.groupId &&
                albumType == other.albumType &&
                name == other.name &&
                idStr == other.idStr &&
                galleryIdStr == other.galleryIdStr
    }

    override fun hashCode(): Int {
        // Uses only name and galleryIdStr, which equals also compares, so equal entries hash
        // alike; a null string contributes 0. Example: with both null the result is (0 + 31) * 31
        // + 0 = 961.
        return ((name.hashCode() + 31) * 31) + galleryIdStr.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order must match the Parcel constructor's read order field for field, or every
     * value after a mismatch is read into the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeInt(count)
        dest.writeInt(localCount)
        dest.writeInt(coverId)
        dest.writeInt(coverMediaType)
        dest.writeLong(coverDateTaken)
        dest.writeString(name)
        dest.writeString(idStr)
        dest.writeString(galleryIdStr)
        dest.writeInt(groupId)
        dest.writeInt(albumType)
    }

    override fun toString(): String = buildString {
        append("SearchResult(type=").append(type)
        append(", count=").append(count)
        append(", localCount=").append(localCount)
        append(", coverId=").append(coverId)
        append(", coverPersonId=").append(coverPersonId)
        append(", coverMemoriesId=").append(coverMemoriesId)
        append(", coverGalleryId=").append(coverGalleryId)
        append(", coverMediaType=").append(coverMediaType)
        append(", coverDateTaken=").append(coverDateTaken)
        append(", name=").append(name)
        append(", idStr=").append(idStr)
        append(", galleryIdStr=").append(galleryIdStr)
        append(", mediaIdEntryList=").append(mediaIdEntryList)
        append(", groupId=").append(groupId)
        append(", albumType=").append(albumType)
        append(')')
    }

    /**
     * Every field starts at 0 or null, and each setter returns this for chaining. Calling build
     * more than once gives entries that share the same media list reference.
     */
    class Builder {
        internal var mType = 0
        internal var mCount = 0
        internal var mLocalCount = 0
        internal var mName: String? = null
        internal var mIdStr: String? = null
        internal var mGalleryIdStr: String? = null
        internal var mMediaIdEntryList: MutableList<MediaIdEntry>? = null
        internal var mGroupId = 0
        internal var mCoverId = 0
        internal var mCoverMemoriesId = 0
        internal var mCoverGalleryId = 0
        internal var mCoverMediaType = 0
        internal var mAlbumType = 0

        fun setType(type: Int): Builder {
            this.mType = type
            return this
        }

        fun setCount(count: Int): Builder {
            this.mCount = count
            return this
        }

        fun setLocalCount(localCount: Int): Builder {
            this.mLocalCount = localCount
            return this
        }

        fun setCoverId(coverId: Int): Builder {
            this.mCoverId = coverId
            return this
        }

        fun setCoverGalleryId(coverGalleryId: Int): Builder {
            this.mCoverGalleryId = coverGalleryId
            return this
        }

        fun setCoverMediaType(coverMediaType: Int): Builder {
            this.mCoverMediaType = coverMediaType
            return this
        }

        fun setName(name: String?): Builder {
            this.mName = name
            return this
        }

        fun setIdStr(id: String?): Builder {
            this.mIdStr = id
            return this
        }

        fun setGalleryIdStr(galleryIdStr: String?): Builder {
            this.mGalleryIdStr = galleryIdStr
            return this
        }

        fun setMediaIdEntryList(mediaIdEntryList: MutableList<MediaIdEntry>?): Builder {
            this.mMediaIdEntryList = mediaIdEntryList
            return this
        }

        fun setGroupId(groupId: Int): Builder {
            this.mGroupId = groupId
            return this
        }

        fun setAlbumType(albumType: Int): Builder {
            this.mAlbumType = albumType
            return this
        }

        fun setCoverMemoriesId(coverMemoriesId: Int): Builder {
            this.mCoverMemoriesId = coverMemoriesId
            return this
        }

        /**
         * Sorts the stored media list in place when it is non-empty.
         */
        fun build(): SearchResultEntry {
            return SearchResultEntry(this)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchResultEntry> {
            override fun createFromParcel(inParcel: Parcel): SearchResultEntry {
                return SearchResultEntry(inParcel)
            }

            override fun newArray(size: Int): Array<SearchResultEntry?> {
                return arrayOfNulls<SearchResultEntry>(size)
            }
        }
    }
}
