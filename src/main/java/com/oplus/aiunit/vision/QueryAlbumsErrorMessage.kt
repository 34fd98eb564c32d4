/*
 * Supplies a fixed log message reported when the ordered albums query throws.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Lambda

object QueryAlbumsErrorMessage : Lambda<String?>(0), Function0<String?> {
    override fun invoke(): String? {
        return "queryOrderedAllAlbumsFromAlbumTable query Exception"
    }
}
