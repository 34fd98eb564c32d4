/*
 * Carries the inputs of an album selection page as a Parcelable, with defaults for every field
 * except fromPath and moveCount. createBundle puts the object itself into a Bundle. writeToParcel
 * and the Parcel constructor must use the same field order to round-trip it.
 */
package com.oplus.gallery.business_lib.selectionpage

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf

data class SelectAlbumInputData(
    val title: String? = null,
    var selectionDataId: Int = -1,
    val thumbnailType: Int? = null,
    val fromPath: String,
    val moveCount: Int,
    val mediaType: Int = 0,
    val modelType: String = "/Local/AllSelectableSet",
    var modelBundle: Bundle = bundleOf("mode" to 3)
) : Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them. A null fromPath becomes "", a null
     * modelType gets its default, and a missing bundle becomes a new one with mode 3.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "/Local/AllSelectableSet",
        parcel.readBundle(Bundle::class.java.classLoader) ?: bundleOf("mode" to 3)
    )

    fun createBundle(): Bundle = Bundle().apply {
        putParcelable("selectionAlbumData.key", this@SelectAlbumInputData)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(selectionDataId)
        // writeValue paired with readValue keeps a null thumbnailType null rather than forcing an
        // int.
        parcel.writeValue(thumbnailType)
        parcel.writeString(fromPath)
        parcel.writeInt(moveCount)
        parcel.writeInt(mediaType)
        parcel.writeString(modelType)
        parcel.writeBundle(modelBundle)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SelectAlbumInputData> {
        override fun createFromParcel(parcel: Parcel): SelectAlbumInputData {
            return SelectAlbumInputData(parcel)
        }

        override fun newArray(size: Int): Array<SelectAlbumInputData?> {
            return arrayOfNulls(size)
        }
    }
}
