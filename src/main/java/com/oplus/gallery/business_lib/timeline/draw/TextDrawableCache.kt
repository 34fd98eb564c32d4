/*
 * Keeps at most 95 text drawables by string key, evicting the earliest-inserted entry first.
 */
package com.oplus.gallery.business_lib.timeline.draw

import java.util.LinkedHashMap

internal class TextDrawableCache : LinkedHashMap<String, TextDrawable>(32 * 3) {
    override fun removeEldestEntry(entry: MutableMap.MutableEntry<String, TextDrawable>?): Boolean =
        size >= 32 * 3
}
