package com.oplus.aiunit.vision

import android.content.ContentValues

/**
 * The one-column ContentValues that the shared album's updates start from. The media store
 * builders are in com.oplus.gallery.foundation.fileaccess.helper.ContentValuesHelper.
 */
object ContentValuesHelper {
    @JvmStatic
    fun contentValuesOf(key: String, value: String?): ContentValues = ContentValues().apply { put(key, value) }
}
