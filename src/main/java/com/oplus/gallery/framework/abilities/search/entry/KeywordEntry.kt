/*
 * Describes one search keyword that can travel through a Parcel: CREATOR and the private Parcel
 * constructor read the fields in the order writeToParcel writes them. Equality and hashing ignore
 * the case of name and ignore isMultiSearch. They bring groupId in only for types 2 and 1024, so
 * equal entries always hash alike. contains does a case-insensitive substring test between names.
 */
package com.oplus.gallery.framework.abilities.search.entry

import android.os.Parcel
import android.os.Parcelable

class KeywordEntry(
    @JvmField var type: Int,
    @JvmField var name: String?,
    @JvmField var groupId: Int,
    @JvmField var albumType: Int,
    @JvmField var isMultiSearch: Boolean
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<KeywordEntry> {
            override fun createFromParcel(source: Parcel): KeywordEntry {
                return KeywordEntry(source)
            }

            override fun newArray(size: Int): Array<KeywordEntry?> {
                return arrayOfNulls(size)
            }
        }
    }

    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte().toInt() != 0
    )

    /**
     * True when this name, lowercased, contains the other entry's lowercased name. A null name on
     * the other side becomes an empty string and so matches any non-null name here. A null name
     * here, or an argument that is not a KeywordEntry, gives false.
     */
    operator fun contains(keywordEntry: Any?): Boolean {
        return if (keywordEntry is KeywordEntry) {
            name?.lowercase()
                ?.contains(keywordEntry.name?.lowercase() ?: "")
                ?: false
        } else false
    }

    override fun equals(other: Any?): Boolean {
        if (other is KeywordEntry) {
            // Entries of type 2 and 1024 must also share the same group id
            if (type == 2 || type == 1024) {
                if (groupId != other.groupId) return false
            }
            return name.equals(other.name, ignoreCase = true) &&
                    type == other.type &&
                    albumType == other.albumType
        }
        return false
    }

    override fun hashCode(): Int {
        var result = type
        // Folds each character through upper then lower case, so names that equals treats as equal
        // when ignoring case give the same hash.
        result = 31 * result + (name?.fold(0) { h, c -> 31 * h + Character.toLowerCase(Character.toUpperCase(c)).code } ?: 0)
        if (type == 2 || type == 1024) result = 31 * result + groupId
        result = 31 * result + albumType
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(name)
        dest.writeInt(groupId)
        dest.writeInt(albumType)
        dest.writeByte((if (isMultiSearch) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }
}
