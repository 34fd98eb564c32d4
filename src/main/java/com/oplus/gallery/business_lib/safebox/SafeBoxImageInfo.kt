/*
 * Abstract Parcelable base for safe-box image records, exposing md5, path, gid, source, file
 * length and match and delete flags through ISafeBoxImageInfo. Values enter through the setters or
 * the parcel constructor and leave through writeToParcel, and both sides use the same field order.
 */
package com.oplus.gallery.business_lib.safebox

import android.os.Parcel
import android.os.Parcelable

abstract class SafeBoxImageInfo : Parcelable, ISafeBoxImageInfo {
    var matched: Int = 0
    var deleted: Int = 0
    private var md5Value: String? = null
    private var pathValue: String? = null
    override var fileLength: Long = 0
    private var gidValue: String? = null
    private var sourceValue: String? = null

    override val md5: String?
        get() = md5Value

    override val path: String?
        get() = pathValue

    override val gid: String?
        get() = gidValue

    override val source: String?
        get() = sourceValue

    /**
     * Stored as an int; only exactly 1 means true, so 0, 2 or -1 all read as false.
     */
    override val isDeleted: Boolean
        get() = deleted == 1

    override val isMatched: Boolean
        get() = matched == 1

    constructor()

    constructor(src: Parcel) {
        readFromParcel(src)
    }

    fun setMd5(md5: String) {
        md5Value = md5
    }

    fun setPath(path: String) {
        pathValue = path
    }

    fun setGid(gid: String) {
        gidValue = gid
    }

    fun setSource(source: String) {
        sourceValue = source
    }

    /**
     * Must mirror writeToParcel exactly: two ints, path, md5, gid, a long, then source; any
     * mismatch shifts every later field.
     */
    private fun readFromParcel(parcel: Parcel) {
        matched = parcel.readInt()
        deleted = parcel.readInt()
        pathValue = parcel.readString()
        md5Value = parcel.readString()
        gidValue = parcel.readString()
        fileLength = parcel.readLong()
        sourceValue = parcel.readString()
    }

    override fun toString(): String {
        // path and source are left out of the text.
        return "match=$matched, delete=$deleted, md5=$md5, gid=$gid, file length=$fileLength"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(matched)
        dest.writeInt(deleted)
        dest.writeString(path)
        dest.writeString(md5)
        dest.writeString(gid)
        dest.writeLong(fileLength)
        dest.writeString(source)
    }
}
