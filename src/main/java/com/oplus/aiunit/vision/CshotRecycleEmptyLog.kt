/*
 * Supplies the fixed log text for an empty delayed-recycle id list.
 */
package com.oplus.aiunit.vision

object CshotRecycleEmptyLog : () -> String {
    override fun invoke(): String {
        return "[performCshotDelayRecycle] cshotIdsForRecycle is empty."
    }
}
