/*
 * Adapts a LocalMediaResourceKey into an (Int) -> Boolean predicate by passing the argument to its
 * media item's isYuvAndLargePage check.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import com.oplus.gallery.framework.abilities.resourcing.key.LocalMediaResourceKey

class YuvLargePagePredicate(private val localMediaResourceKey: LocalMediaResourceKey) :
    (Int) -> Boolean {
    override fun invoke(p1: Int): Boolean {
        return localMediaResourceKey.mediaItem.isYuvAndLargePage(p1)
    }
}
