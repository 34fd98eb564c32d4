/*
 * Carries decode settings (the mIn fields) and decode results (the mOut fields) across a Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order.
 * toString uses its own order, which has no effect on the wire. Bitmap configs travel as enum
 * ordinals, with -1 meaning null. The preferred config defaults to ARGB_8888.
 */
package com.oplus.ocs.gallery.thumbnail

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import java.util.Arrays

class OptionsParcelable : Parcelable {
    var mInBitmap: Bitmap? = null
    var mInDensity = 0
    var mInDither = false
    var mInJustDecodeBounds = false
    var mInMutable = false
    var mInPremultiplied = false
    var mInPreferredConfig: Bitmap.Config? = null
    var mInSampleSize = 0
    var mInScaled = false
    var mInScreenDensity = 0
    var mInTargetDensity = 0
    /**
     * Written with writeByteArray and read with createByteArray, so a null array comes back as
     * null.
     */
    var mInTempStorage: ByteArray? = null

    var mOutConfig: Bitmap.Config? = null
    var mOutHeight = 0
    var mOutMimeType: String? = null
    var mOutWidth = 0

    /**
     * Runs for both constructors. The Parcel constructor then overwrites the default, so a parcel
     * holding -1 yields a null preferred config rather than ARGB_8888.
     */
    init {
        mInPreferredConfig = Bitmap.Config.ARGB_8888
    }

    constructor()

    /**
     * Zero, since no file descriptors are flagged as written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("OptionsParcelable{mInBitmap=")
        sb.append(mInBitmap)
        sb.append(", mInMutable=")
        sb.append(mInMutable)
        sb.append(", mInJustDecodeBounds=")
        sb.append(mInJustDecodeBounds)
        sb.append(", mInSampleSize=")
        sb.append(mInSampleSize)
        sb.append(", mInPreferredConfig=")
        sb.append(mInPreferredConfig)
        sb.append(", mInPremultiplied=")
        sb.append(mInPremultiplied)
        sb.append(", mInDither=")
        sb.append(mInDither)
        sb.append(", mInDensity=")
        sb.append(mInDensity)
        sb.append(", mInTargetDensity=")
        sb.append(mInTargetDensity)
        sb.append(", mInScreenDensity=")
        sb.append(mInScreenDensity)
        sb.append(", mInScaled=")
        sb.append(mInScaled)
        sb.append(", mOutWidth=")
        sb.append(mOutWidth)
        sb.append(", mOutHeight=")
        sb.append(mOutHeight)
        sb.append(", mOutMimeType='")
        sb.append(mOutMimeType)
        sb.append(", mOutConfig=")
        sb.append(mOutConfig)
        sb.append(", mInTempStorage=")
        sb.append(Arrays.toString(mInTempStorage))
        sb.append('}')
        return sb.toString()
    }

    // Bitmap configs are written as their ordinal, -1 standing for null
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(mInBitmap, flags)
        parcel.writeByte(if (mInMutable) 1.toByte() else 0.toByte())
        parcel.writeByte(if (mInJustDecodeBounds) 1.toByte() else 0.toByte())
        parcel.writeInt(mInSampleSize)
        // The same variable serves both configs. It still holds -1 when used for
        // mInPreferredConfig, and stays -1 for mOutConfig when that is null. For example, if
        // mOutConfig is null, the parcel gets -1 and reading it back gives null.
        var ordinal = -1
        parcel.writeInt(if (mInPreferredConfig == null) ordinal else mInPreferredConfig!!.ordinal)
        parcel.writeByte(if (mInPremultiplied) 1.toByte() else 0.toByte())
        parcel.writeByte(if (mInDither) 1.toByte() else 0.toByte())
        parcel.writeInt(mInDensity)
        parcel.writeInt(mInTargetDensity)
        parcel.writeInt(mInScreenDensity)
        parcel.writeByte(if (mInScaled) 1.toByte() else 0.toByte())
        parcel.writeInt(mOutWidth)
        parcel.writeInt(mOutHeight)
        parcel.writeString(mOutMimeType)
        if (mOutConfig != null) {
            ordinal = mOutConfig!!.ordinal
        }
        parcel.writeInt(ordinal)
        parcel.writeByteArray(mInTempStorage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OptionsParcelable?> =
            object : Parcelable.Creator<OptionsParcelable?> {
                // Delegates to the Parcel constructor, which never returns null despite the
                // nullable type.
                override fun createFromParcel(parcel: Parcel): OptionsParcelable? {
                    return OptionsParcelable(parcel)
                }

                override fun newArray(size: Int): Array<OptionsParcelable?> {
                    return arrayOfNulls<OptionsParcelable>(size)
                }
            }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side must be mirrored here, or every later value is misread.
     */
    constructor(parcel: Parcel) {
        mInPreferredConfig = Bitmap.Config.ARGB_8888
        // The Bitmap class loader is passed so the nested Bitmap parcelable can be rebuilt.
        mInBitmap = parcel.readParcelable(Bitmap::class.java.classLoader)
        mInMutable = parcel.readByte().toInt() != 0
        mInJustDecodeBounds = parcel.readByte().toInt() != 0
        mInSampleSize = parcel.readInt()
        val readInt = parcel.readInt()
        // The ordinal is mapped back by indexing values(), so writer and reader must share the
        // same Bitmap.Config enum. A value outside its range throws
        // ArrayIndexOutOfBoundsException.
        mInPreferredConfig = if (readInt == -1) null else Bitmap.Config.values()[readInt]
        mInPremultiplied = parcel.readByte().toInt() != 0
        mInDither = parcel.readByte().toInt() != 0
        mInDensity = parcel.readInt()
        mInTargetDensity = parcel.readInt()
        mInScreenDensity = parcel.readInt()
        mInScaled = parcel.readByte().toInt() != 0
        mOutWidth = parcel.readInt()
        mOutHeight = parcel.readInt()
        mOutMimeType = parcel.readString()
        val readInt2 = parcel.readInt()
        mOutConfig = if (readInt2 == -1) null else Bitmap.Config.values()[readInt2]
        mInTempStorage = parcel.createByteArray()
    }
}
