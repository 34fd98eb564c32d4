/*
 * Holds the gain map metadata of an Ultra HDR image and carries it through a Parcel. It stores
 * five float arrays, three floats and two ints. writeToParcel and the CREATOR must handle the
 * fields in the same order, or values land in the wrong fields. equals and hashCode look at the
 * same ten fields and compare array contents rather than references, so two instances with the
 * same values are equal and hash alike. size() adds the array lengths to the fixed scalar fields
 * and turns the total into a byte count.
 */
package com.oplus.gallery.addon.graphics

import android.os.Parcel
import android.os.Parcelable

/**
 * The gain map metadata of an Ultra HDR image: per-channel ratio bounds, gamma and offsets (RGB
 * triples), the display ratios between which the HDR rendition fades in, and the HDR scale.
 */
data class UltraHdrInfo(
    val ratioMin: FloatArray,
    val ratioMax: FloatArray,
    val gamma: FloatArray,
    val epsilonSdr: FloatArray,
    val epsilonHdr: FloatArray,
    val displayRatioSdr: Float,
    val displayRatioHdr: Float,
    val scale: Float,
    val baseImageType: Int = 0,
    val type: Int = 0,
) : Parcelable {

    /** The size of this metadata in bytes. */
    fun size(): Int = (ratioMin.size + ratioMax.size + gamma.size + epsilonSdr.size + epsilonHdr.size) * Float.SIZE_BYTES +
        FLOAT_FIELDS * Float.SIZE_BYTES + INT_FIELDS * Int.SIZE_BYTES

    /**
     * Order of writes: the five arrays, then the three floats, then the two ints. createFromParcel
     * reads them back in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloatArray(ratioMin)
        parcel.writeFloatArray(ratioMax)
        parcel.writeFloatArray(gamma)
        parcel.writeFloatArray(epsilonSdr)
        parcel.writeFloatArray(epsilonHdr)
        parcel.writeFloat(displayRatioSdr)
        parcel.writeFloat(displayRatioHdr)
        parcel.writeFloat(scale)
        parcel.writeInt(baseImageType)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int = 0

    /** Arrays compare by content, unlike the generated data-class equality. */
    override fun equals(other: Any?): Boolean {
        // Same instance: skip the field-by-field comparison.
        if (this === other) return true
        if (other !is UltraHdrInfo) return false
        // Compares the same fields that hashCode combines, so equal instances also hash equally.
        return ratioMin.contentEquals(other.ratioMin) && ratioMax.contentEquals(other.ratioMax) &&
            gamma.contentEquals(other.gamma) && epsilonSdr.contentEquals(other.epsilonSdr) &&
            epsilonHdr.contentEquals(other.epsilonHdr) && (displayRatioSdr == other.displayRatioSdr) &&
            (displayRatioHdr == other.displayRatioHdr) && (scale == other.scale) &&
            (baseImageType == other.baseImageType) && (type == other.type)
    }

    /**
     * Folds each field in with the factor 31. For example, after the next two lines the result is
     * 31 * h(ratioMin) + h(ratioMax), where h is the array's content hash.
     */
    override fun hashCode(): Int {
        var result = ratioMin.contentHashCode()
        result = HASH_FACTOR * result + ratioMax.contentHashCode()
        result = HASH_FACTOR * result + gamma.contentHashCode()
        result = HASH_FACTOR * result + epsilonSdr.contentHashCode()
        result = HASH_FACTOR * result + epsilonHdr.contentHashCode()
        result = HASH_FACTOR * result + displayRatioSdr.hashCode()
        result = HASH_FACTOR * result + displayRatioHdr.hashCode()
        result = HASH_FACTOR * result + scale.hashCode()
        result = HASH_FACTOR * result + baseImageType
        return HASH_FACTOR * result + type
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable lookup
     * needs.
     */
    companion object CREATOR : Parcelable.Creator<UltraHdrInfo> {
        /**
         * FLOAT_FIELDS counts displayRatioSdr, displayRatioHdr and scale, and INT_FIELDS counts
         * baseImageType and type. With five RGB triples, size() is 15*4 + 3*4 + 2*4 = 80 bytes.
         */
        private const val FLOAT_FIELDS = 3
        private const val INT_FIELDS = 2
        private const val HASH_FACTOR = 31

        /**
         * A null array read from the parcel becomes an empty array, so the constructor never
         * receives null.
         */
        override fun createFromParcel(parcel: Parcel): UltraHdrInfo = UltraHdrInfo(
            parcel.createFloatArray() ?: FloatArray(0),
            parcel.createFloatArray() ?: FloatArray(0),
            parcel.createFloatArray() ?: FloatArray(0),
            parcel.createFloatArray() ?: FloatArray(0),
            parcel.createFloatArray() ?: FloatArray(0),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readInt(),
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<UltraHdrInfo?> = arrayOfNulls(size)
    }
}
