// Stand-in for the travel engine SDK's notion action: the name of what the engine should do.
package com.oplus.travelengine.common.entity

import android.os.Parcel
import android.os.Parcelable

class Action() : Parcelable {
    var action: String? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(action)
    }

    companion object CREATOR : Parcelable.Creator<Action> {
        override fun createFromParcel(source: Parcel): Action = Action().apply { action = source.readString() }

        override fun newArray(size: Int): Array<Action?> = arrayOfNulls(size)
    }
}
