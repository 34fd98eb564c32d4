/*
 * Supplies a fixed log text for a null media item getter.
 */
package com.oplus.aiunit.vision

internal object MediaItemGetterNullMessage : () -> String? {

    override fun invoke(): String = "[getMediaItemByIndex] cannot get media item cause mediaItemGetter is null"
}
