/*
 * Immutable pairing of an algorithm source with the effect usage record tied to it, compared and
 * hashed by both.
 */
package com.oplus.gallery.framework.editingability.pipeline

import com.oplus.gallery.framework.editingability.track.usage.AvEffectUsage

data class DriverAlgoData(val algoSource: AlgoSource, val effectUsage: AvEffectUsage) {
    override fun toString(): String {
        return "DriverAlgoData(algoSource=$algoSource, effectUsage=$effectUsage)"
    }
}
