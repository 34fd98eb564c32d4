/*
 * Loads the force-open-10-bit-display device list from a string-array resource through the shared
 * application context, as an Array-returning function object.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object Force10BitDevicesProvider : () -> Array<String> {

    override fun invoke(): Array<String> =
        ContextGetter.context.getStringArraySafe(R.array.force_open_display_10bit_devices)
}
