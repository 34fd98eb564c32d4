// Stand-in for the tracking SDK's shared logger and small helpers.
@file:JvmName("TrackExtKt")

package com.oplus.nearx.track.internal.utils

import android.util.Log

val logger: Logger = Logger()

/** The exception's class, message and stack as text. */
fun Throwable.getStackMsg(): String = Log.getStackTraceString(this)

/** The same text for a throwable passed as an argument. */
@JvmName("getStackMsgOf")
fun getStackMsg(e: Throwable): String = e.getStackMsg()
