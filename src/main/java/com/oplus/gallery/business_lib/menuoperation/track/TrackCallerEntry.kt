package com.oplus.gallery.business_lib.menuoperation.track

import android.os.Parcel
import android.os.Parcelable

/**
 * 埋点时记录调用方页面、路径及图集信息的入口类
 */
data class TrackCallerEntry(
    val page: String?,
    val path: String? = null,
    val trackAlbumPageInfo: String? = null,
    val currentAlbumName: String? = null,
    val albumsActionCurrentPage: String? = null,
    val trackSource: String? = null,
) : Parcelable {

    /**
     * Reads the fields in the exact order writeToParcel writes them. Reordering either side, or
     * adding a field to only one side, puts values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of [.writeToParcel],
     * the return value of this method must include the
     * [.CONTENTS_FILE_DESCRIPTOR] bit.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    override fun describeContents(): Int {
        // Only strings are written, so no special object bits such as a file descriptor are
        // reported.
        return 0
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param parcel The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     * May be 0 or [.PARCELABLE_WRITE_RETURN_VALUE].
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write order must match the read order in the Parcel constructor: page, path,
        // trackAlbumPageInfo, currentAlbumName, albumsActionCurrentPage.
        parcel.writeString(page)
        parcel.writeString(path)
        parcel.writeString(trackAlbumPageInfo)
        parcel.writeString(currentAlbumName)
        parcel.writeString(albumsActionCurrentPage)
        parcel.writeString(trackSource)
    }

    /**
     * CREATOR interface for [TrackCallerEntry]
     */
    companion object CREATOR : Parcelable.Creator<TrackCallerEntry> {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * [Parcelable.writeToParcel].
         *
         * @param parcel The Parcel to read the object's data from.
         *
         * @return A new instance of the Parcelable class.
         */
        override fun createFromParcel(parcel: Parcel): TrackCallerEntry {
            return TrackCallerEntry(parcel)
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         *
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        override fun newArray(size: Int): Array<TrackCallerEntry?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Lists all five fields, so a new field has to be added here by hand.
     */
    override fun toString(): String {
        return "TrackCallerEntry(page=$page, path=$path, trackAlbumPageInfo=$trackAlbumPageInfo, currentAlbumName=$currentAlbumName, albumsActionCurrentPage=$albumsActionCurrentPage)"
    }

    /**
     * Combines the same five fields the data class compares, with multiplier 31 and 0 for null.
     * Equal entries therefore hash alike. A new field must be added here too.
     */
    override fun hashCode(): Int {
        var result = page?.hashCode() ?: 0
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + (trackAlbumPageInfo?.hashCode() ?: 0)
        result = 31 * result + (currentAlbumName?.hashCode() ?: 0)
        result = 31 * result + (albumsActionCurrentPage?.hashCode() ?: 0)
        return result
    }
}
