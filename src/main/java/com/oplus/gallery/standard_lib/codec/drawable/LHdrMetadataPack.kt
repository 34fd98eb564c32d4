/*
 * Holds LHDR metadata as a raw byte array and moves it through a Parcel by writing the array and
 * reading it back through the CREATOR companion.
 */
package com.oplus.gallery.standard_lib.codec.drawable

import android.os.Parcel
import android.os.Parcelable

class LHdrMetadataPack(override val metadata: ByteArray) : IHdrMetadataPack {

    /**
     * Copies the array so the new pack shares no bytes with this one.
     */
    override fun copy(): IHdrMetadataPack = LHdrMetadataPack(metadata.copyOf())

    override val hdrType: HdrImageType
        get() = HdrImageType.LHDR

    override fun size(): Int = metadata.size

    /**
     * A null array read from the parcel becomes an empty array, giving a pack of size 0.
     */
    constructor(parcel: Parcel) : this(parcel.createByteArray() ?: ByteArray(0))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByteArray(metadata)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LHdrMetadataPack> {
        override fun createFromParcel(parcel: Parcel): LHdrMetadataPack = LHdrMetadataPack(parcel)

        override fun newArray(size: Int): Array<LHdrMetadataPack?> = arrayOfNulls(size)
    }
}
