/*
 * Supplies fixed log text for a failed disk-cache drawable read.
 */
package com.oplus.aiunit.vision

internal object LnSDrawableCacheFailureMessage : () -> String {
    override fun invoke(): String = "[getLnSDrawableDataFromDiskCache] failed since getData error."
}
