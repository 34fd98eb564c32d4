/*
 * Reads a string-array resource once, on first access, and caches it.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * No version choice here: the whole array is kept as read.
 */
val ActionGalleryEditor: Array<String> by lazy {
    getStringArraySafe(ContextGetter.context, R.array.action_gallery_editor)
}
