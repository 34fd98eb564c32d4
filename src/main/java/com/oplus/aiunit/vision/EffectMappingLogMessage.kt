package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.effect.AvEffect

/**
 * Lazy log message describing the registered effect mapping.
 *
 * - mapping ([Map] keyed by [AvEffect]): the mapping whose `values` are joined with ", " for the
 *   output; referenced only when the message is evaluated.
 */
class EffectMappingLogMessage(
    private val mapping: Map<AvEffect, String>,
) : () -> String? {
    /**
     * Only the values are listed; keys are left out. An empty mapping leaves nothing after the
     * colon.
     */
    override fun invoke(): String? =
        "registerEffects: mapping : ${mapping.values.joinToString(", ")}"
}
