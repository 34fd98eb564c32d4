/*
 * Returns the same two tab names as a set on every invocation.
 */
package com.oplus.gallery.timelinepage

object AffinitySetProvider : () -> Set<String> {
    override fun invoke(): Set<String> {
        return setOf("AlbumSetTab", "ExploreTab")
    }
}
