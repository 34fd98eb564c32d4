// Stand-in for the travel engine SDK's address: its text and coordinates, parcelable for the engine service.
package com.oplus.travelengine.common.entity

import android.os.Parcel
import android.os.Parcelable

data class AddressInfo(
    var address: String? = null,
    var name: String? = null,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(address)
        dest.writeString(name)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    companion object CREATOR : Parcelable.Creator<AddressInfo> {
        override fun createFromParcel(source: Parcel): AddressInfo =
            AddressInfo(source.readString(), source.readString(), source.readDouble(), source.readDouble())

        override fun newArray(size: Int): Array<AddressInfo?> = arrayOfNulls(size)
    }
}
