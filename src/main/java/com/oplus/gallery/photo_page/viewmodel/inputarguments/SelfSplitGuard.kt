/*
 * Runs the given block only when the bundle marks the launch as neither external nor from a self
 * split.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import android.os.Bundle

class SelfSplitGuard(
    private val bundle: Bundle
) : (() -> Unit) -> Unit {

    override fun invoke(block: () -> Unit) {
        val fromSelfSplit = bundle.getBoolean("key_from_self_split", false)
        val fromExternal = bundle.getBoolean("from-external")
        // Both keys read as false when absent, so an empty bundle lets the block run.
        if (!fromExternal && !fromSelfSplit) {
            block()
        }
    }
}
