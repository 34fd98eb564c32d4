// Stand-in for the outside physics engine's debug switches: frame logging is off unless the
// "physics.debug.frame" system property is true.
package com.oplus.physicsengine.common

import android.util.Log

object Debug {
    @JvmStatic
    fun debugFrame(): Boolean = System.getProperty("physics.debug.frame") == "true"

    @JvmStatic
    fun logD(tag: String, message: String) {
        Log.d(tag, message)
    }
}
