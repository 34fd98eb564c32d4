/*
 * Supplies a fixed log message for skipping display choice without display info.
 */
package com.oplus.aiunit.vision

object FoldStatusDisplayIgnoreLog : () -> String? {
    override fun invoke(): String? {
        return "[chooseDisplayWhenFoldStatusChanged] ignore, can't get displayInfo From VM"
    }
}
