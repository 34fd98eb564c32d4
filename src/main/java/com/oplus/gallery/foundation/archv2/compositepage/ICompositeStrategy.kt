/*
 * Describes one composition strategy of a page: its level, its unique ID and the section specs it
 * includes.
 */
package com.oplus.gallery.foundation.archv2.compositepage

import com.oplus.gallery.foundation.archv2.section.SectionSpec

interface ICompositeStrategy {

    /**
     * 该对象对应组合策略的级别。
     */
    val pageLevel: Int

    /**
     * 该对象对应组合策略的唯一ID。
     */
    val strategyID: Int

    /**
     * 该对象对应组合策略所需要包括的 [SectionSpec]。
     */
    val sectionSpecs: List<SectionSpec>
}
