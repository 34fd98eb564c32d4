/*
 * Carries the camera's blur strength, f-number and two float arrays across process boundaries as a
 * Parcelable. writeToParcel writes the four fields in a fixed order, and the Parcel constructor
 * reads them back in that same order, so either nullable float or either array can come back as
 * null.
 */
package com.oplus.gallery.framework.abilities.portraitblur.file

import android.os.Parcel
import android.os.Parcelable

/**
 * 相机虚化配置信息
 */
class CameraBlurConfig(
    /**
     * 虚化强度
     */
    var blurStrength: Float?,
    /**
     * fNumber,points to focalLength ratio
     */
    var fNumber: Float? = 0f,
    /**
     * 光圈列表
     */
    var blurApertures: FloatArray? = null,
    var blurValue: FloatArray? = null,
) : Parcelable {
    /**
     * The write order must match the Parcel constructor's read order, or the fields will be read
     * into the wrong slots.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeValue(blurStrength)
            writeValue(fNumber)
            writeFloatArray(blurApertures)
            writeFloatArray(blurValue)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this(
        parcel.let {
            // If the stored value is not a Float, the safe cast yields null instead of throwing.
            it.readValue(Float::class.java.classLoader) as? Float
        },
        parcel.let {
            it.readValue(Float::class.java.classLoader) as? Float
        },
        parcel.createFloatArray(),
        parcel.createFloatArray()
    )

    /**
     * Android locates the creator through a static field named CREATOR, so this companion must
     * keep that name.
     */
    companion object CREATOR : Parcelable.Creator<CameraBlurConfig> {
        override fun createFromParcel(parcel: Parcel): CameraBlurConfig {
            return CameraBlurConfig(parcel)
        }

        override fun newArray(size: Int): Array<CameraBlurConfig?> {
            return arrayOfNulls(size)
        }
    }
}
