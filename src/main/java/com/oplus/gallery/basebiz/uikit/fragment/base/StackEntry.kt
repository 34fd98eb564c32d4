/*
 * Wraps a fragment tag in a Parcelable so it can be saved and restored with saved state, then
 * resolved back to the live fragment through a FragmentManager. Only the tag string goes into the
 * parcel, so a restored entry finds its fragment only if the manager still holds one under that
 * tag.
 */
package com.oplus.gallery.basebiz.uikit.fragment.base

import android.os.Parcel
import android.os.Parcelable

import androidx.fragment.app.FragmentManager

import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment

/**
 * Records a fragment by its tag so it can be looked up again from a [FragmentManager].
 */
class StackEntry(
    val tag: String
) : Parcelable {

    override fun toString(): String = "StackEntry(tag='$tag')"

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tag)
    }

    /**
     * Null when no fragment carries this tag or when the one found is not a BaseFragment.
     */
    fun getFragment(fragmentManager: FragmentManager): BaseFragment? = fragmentManager.findFragmentByTag(tag) as? BaseFragment

    /**
     * Reads back the single string that writeToParcel wrote; the non-null assertion relies on that
     * write order.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!)

    companion object CREATOR : Parcelable.Creator<StackEntry> {
        override fun createFromParcel(parcel: Parcel): StackEntry = StackEntry(parcel)

        override fun newArray(size: Int): Array<StackEntry?> = arrayOfNulls(size)
    }
}
