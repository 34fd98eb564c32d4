package com.oplus.gallery.foundation.util.multiprocess

import android.content.Intent

/**
 * Gets the result that a started page sets, with the request code it was started for.
 */
fun interface IResultCallback {
    fun onResult(requestCode: Int, resultCode: Int, intent: Intent?)
}
