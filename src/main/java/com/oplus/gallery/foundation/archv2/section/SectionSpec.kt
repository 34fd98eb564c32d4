package com.oplus.gallery.foundation.archv2.section

/**
 * Specification for describing a Section.
 *
 * @param sectionClazz The Section class.
 */
data class SectionSpec(
    val sectionClazz: Class<out Section>,
)
