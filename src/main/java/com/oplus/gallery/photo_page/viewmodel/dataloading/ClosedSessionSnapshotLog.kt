/*
 * Returns, when invoked, a fixed message: an invalid snapshot was returned because the data
 * session closed.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

internal object ClosedSessionSnapshotLog : () -> String? {
    override fun invoke(): String? {
        return "[loadDataFromDataAbility] return invalid snapshot , cause data session is closed"
    }
}
