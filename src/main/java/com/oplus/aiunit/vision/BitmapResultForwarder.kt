/*
 * Adapts a two-bitmap callback to a one-bitmap callback, forwarding the first bitmap and ignoring
 * the second.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

class BitmapResultForwarder(private val resultCallback: (Bitmap?) -> Unit) : (Bitmap?, Bitmap?) -> Unit {

    override fun invoke(bitmap: Bitmap?, bitmap2: Bitmap?) {
        resultCallback(bitmap)
    }
}
