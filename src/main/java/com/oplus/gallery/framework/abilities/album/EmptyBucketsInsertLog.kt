/*
 * Returns fixed log text noting that an empty bucket list was passed for insertion.
 */
package com.oplus.gallery.framework.abilities.album

internal object EmptyBucketsInsertLog : Function0<String?> {
    override fun invoke(): String {
        return "insertBucketsToTable: buckets is empty"
    }
}
