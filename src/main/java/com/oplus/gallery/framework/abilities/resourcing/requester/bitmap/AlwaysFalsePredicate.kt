/*
 * An (Int) -> Boolean predicate that rejects every integer it is given.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

object AlwaysFalsePredicate : (Int) -> Boolean {
    override fun invoke(p1: Int): Boolean {
        return false
    }
}
