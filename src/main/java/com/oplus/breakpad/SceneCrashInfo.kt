/*
 * Records one crash: its scene, the carried message compared by guard rules, the crash time, the
 * backtrace, the error text and the signal-info fields. It can pass through an Android Parcel via
 * CREATOR and can also be Java-serialized.
 */
package com.oplus.breakpad

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class SceneCrashInfo(
    var scene: String? = null,
    var carriedMsg: String? = null,
    var crashTime: Long = 0,
    var backtrace: String? = null,
    var strerror: String? = null,
    var si_signo: Int = 0,
    var si_errno: Int = 0,
    var si_code: Int = 0,
    var si_tid: Int = 0,
    var si_overrun: Int = 0,
    var si_pid: Int = 0,
    var si_uid: Int = 0,
    var si_status: Int = 0,
    var si_band: Long = 0,
    var si_fd: Int = 0
) : Parcelable, Serializable {

    companion object CREATOR : Parcelable.Creator<SceneCrashInfo> {
        /**
         * Fixed serial version, so changing it stops previously serialized instances from being
         * read.
         */
        private const val serialVersionUID: Long = 0
        override fun createFromParcel(parcel: Parcel): SceneCrashInfo {
            return SceneCrashInfo(parcel)
        }

        override fun newArray(size: Int): Array<SceneCrashInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Strings, longs and ints must
     * line up, so a new field goes at the same position in both.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(scene)
        parcel.writeString(carriedMsg)
        parcel.writeLong(crashTime)
        parcel.writeString(backtrace)
        parcel.writeString(strerror)
        parcel.writeInt(si_signo)
        parcel.writeInt(si_errno)
        parcel.writeInt(si_code)
        parcel.writeInt(si_tid)
        parcel.writeInt(si_overrun)
        parcel.writeInt(si_pid)
        parcel.writeInt(si_uid)
        parcel.writeInt(si_status)
        // si_band is the only signal field carried as a long, matching readLong in the
        // constructor.
        parcel.writeLong(si_band)
        parcel.writeInt(si_fd)
    }

    /**
     * Returns 0 because no flagged special objects are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }
}
