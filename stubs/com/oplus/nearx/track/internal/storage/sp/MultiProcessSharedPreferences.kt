// Stand-in for the tracking SDK's store shared by the app's processes. The app tracks from one
// process here, so it hands on to the platform SharedPreferences of that name.
package com.oplus.nearx.track.internal.storage.sp

import android.content.Context
import android.content.SharedPreferences

class MultiProcessSharedPreferences private constructor(private val prefs: SharedPreferences) :
    SharedPreferences by prefs {

    companion object {
        @JvmStatic
        fun getSharedPreferences(context: Context, name: String, mode: Int): SharedPreferences =
            MultiProcessSharedPreferences(context.getSharedPreferences(name, mode))
    }
}
