/*
 * Pairs an entity with its record string; toString prints both.
 */
package com.oplus.gallery.framework.abilities.parameterization

data class ParametricExtendDataInfo(
    val entity: ParametricExtendEntity,
    val record: String,
) {
    override fun toString(): String =
        "ParametricExtendDataInfo(entity=$entity, record=$record)"
}
