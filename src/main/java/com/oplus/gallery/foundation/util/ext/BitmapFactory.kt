/*
 * Builds a one-line debug string of a BitmapFactory.Options, listing input settings first and
 * decode outputs after, or returns null when the options are null.
 */
package com.oplus.gallery.foundation.util.ext

import android.graphics.BitmapFactory

/**
 * Get string log by [BitmapFactory.Options].
 */
fun BitmapFactory.Options?.asString(): String? =
    this?.let {
        // Inside apply, this is the builder, so each options field is read through the outer
        // lambda's it.
        StringBuilder().apply {
            append("Options( ")
            // about in
            append("inBitmap=${it.inBitmap?.let { bitmap -> "$bitmap( width=${bitmap.width}, height=${bitmap.height}, config=${bitmap.config} )" }}, ")
            append("inMutable=${it.inMutable}, ")
            append("inJustDecodeBounds=${it.inJustDecodeBounds}, ")
            append("inSampleSize=${it.inSampleSize}, ")
            append("inPreferredConfig=${it.inPreferredConfig}, ")
            append("inPreferredColorSpace=${it.inPreferredColorSpace}, ")
            append("inPremultiplied=${it.inPremultiplied}, ")
            append("inDensity=${it.inDensity}, ")
            append("inTargetDensity=${it.inTargetDensity}, ")
            append("inScreenDensity=${it.inScreenDensity}, ")
            append("inScaled=${it.inScaled}, ")

            // about out
            append("outWidth=${it.outWidth}, ")
            append("outHeight=${it.outHeight}, ")
            append("outMimeType=${it.outMimeType}, ")
            append("outConfig=${it.outConfig}, ")
            // The last field has no trailing comma, so the string ends as "outColorSpace=... )".
            append("outColorSpace=${it.outColorSpace}")

            append(" )")
        }.toString()
    }
