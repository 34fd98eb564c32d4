/*
 * Supplies the fixed warning text logged when a cache read yields no bitmap.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

object CacheFetchFailLog : () -> String {
    override fun invoke(): String {
        return "[request] get bitmap from cache fail"
    }
}
