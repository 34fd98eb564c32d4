/*
 * A sealed choice between loading by an IntRange or by a plain count, so a when over it is
 * exhaustive.
 */
package com.oplus.gallery.foundation.gallerypaging.bean

sealed class LoadConfig {

    data class RangeLoadConfig(val range: IntRange) : LoadConfig()

    data class KeyedLoadConfig(val count: Int) : LoadConfig()
}
