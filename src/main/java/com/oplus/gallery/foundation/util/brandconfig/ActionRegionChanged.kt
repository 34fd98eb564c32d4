/*
 * Yields the region-changed action string by reading its resource array on each invoke and handing
 * it to AppBrandConstants.chooseBySystemVersion.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object ActionRegionChanged : () -> String {
    override fun invoke(): String = AppBrandConstants.chooseBySystemVersion(getStringArraySafe(ContextGetter.context, R.array.action_region_changed))
}
