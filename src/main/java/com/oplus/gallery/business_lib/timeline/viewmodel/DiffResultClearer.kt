/*
 * Wraps a DiffResult so that clearing it can be posted or run as a Runnable.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.gallery.business_lib.timeline.diff.DiffResult

internal class DiffResultClearer(private val result: DiffResult) : Runnable {

    override fun run() {
        result.clear()
    }
}
