package com.oplus.gallery.foundation.archv2.section

/**
 * Interface for a set of sections.
 *
 * @param U The type of Section class.
 * @param V The type of Section.
 */
interface ISectionSet<U : Class<out Section>, V : Section> : Iterable<V> {

    /**
     * Gets the Section for the given class.
     *
     * @param sectionClazz The class of the Section.
     * @return The Section.
     */
    operator fun get(sectionClazz: U): V

    /**
     * Release all resources associated with the Section set.
     */
    fun release()
}
