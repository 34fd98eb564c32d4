/*
 * Holds UltraHdrInfo metadata tagged as UHDR and parcels it as a nested Parcelable. Copying,
 * sizing and parceling all go through the wrapped info, and an empty info is used when the parcel
 * yields none.
 */
package com.oplus.gallery.standard_lib.codec.drawable

import android.os.Parcel
import android.os.Parcelable
import com.oplus.gallery.addon.graphics.UltraHdrInfo
import com.oplus.gallery.addon.graphics.emptyUltraHdrInfo

class UHdrMetadataPack(override val metadata: UltraHdrInfo) : IHdrMetadataPack {

    override fun copy(): IHdrMetadataPack = UHdrMetadataPack(
        metadata.run {
            // Supplies fresh copies of the five arrays so the new pack's arrays are not shared
            // with this one's.
            copy(
                ratioMin = ratioMin.copyOf(),
                ratioMax = ratioMax.copyOf(),
                gamma = gamma.copyOf(),
                epsilonSdr = epsilonSdr.copyOf(),
                epsilonHdr = epsilonHdr.copyOf()
            )
        }
    )

    override val hdrType: HdrImageType
        get() = HdrImageType.UHDR

    override fun size(): Int = metadata.size()

    /**
     * readParcelable yields null for a null entry, and emptyUltraHdrInfo() then keeps metadata
     * non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<UltraHdrInfo>(UltraHdrInfo::class.java.classLoader)
            ?: emptyUltraHdrInfo()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(metadata, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UHdrMetadataPack> {
        override fun createFromParcel(parcel: Parcel): UHdrMetadataPack {
            return UHdrMetadataPack(parcel)
        }

        override fun newArray(size: Int): Array<UHdrMetadataPack?> {
            return arrayOfNulls(size)
        }
    }
}
