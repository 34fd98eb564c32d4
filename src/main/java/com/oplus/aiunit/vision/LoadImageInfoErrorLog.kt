/*
 * Lazy log supplier with a fixed message for a media-item load failure that yields an empty map.
 */
package com.oplus.aiunit.vision

internal object LoadImageInfoErrorLog : Function0<String?> {
    override fun invoke(): String? {
        return "<loadImageInfoMapFromMediaIdList> load mediaItem error! return empty imageMap"
    }
}
