/*
 * Supplies the fixed log text for a null editingAbility in getParametricWatermarkBean.
 */
package com.oplus.aiunit.vision

object ParametricWatermarkNullLog : () -> String? {
    override fun invoke(): String? = "[getParametricWatermarkBean], returns null for editingAbility is null."
}
