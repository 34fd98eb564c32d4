/*
 * Picks one value from a string-array resource by system version and caches it after first use.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

val ActionBadStorageNotice by lazy {
    // The array is read on first access only, so ContextGetter.context must be set first.
    AppBrandConstants.chooseBySystemVersion(
        getStringArraySafe(ContextGetter.context, R.array.action_bad_storage_notice)
    )
}
