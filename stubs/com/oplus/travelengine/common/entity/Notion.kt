// Stand-in for the travel engine SDK's notion: data (extras) and the action to take with it,
// parcelable for the engine service.
package com.oplus.travelengine.common.entity

import android.os.Parcel
import android.os.Parcelable

class Notion() : Parcelable {
    var extras: MutableMap<String, Any?>? = null
    var finalAction: Action? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeMap(extras)
        dest.writeParcelable(finalAction, flags)
    }

    companion object CREATOR : Parcelable.Creator<Notion> {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        override fun createFromParcel(source: Parcel): Notion = Notion().apply {
            val map = HashMap<String, Any?>()
            source.readMap(map as MutableMap<Any?, Any?>, Notion::class.java.classLoader)
            extras = map
            finalAction = source.readParcelable(Action::class.java.classLoader)
        }

        override fun newArray(size: Int): Array<Notion?> = arrayOfNulls(size)
    }
}
