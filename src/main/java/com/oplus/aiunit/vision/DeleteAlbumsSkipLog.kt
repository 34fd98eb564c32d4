/*
 * Supplies a fixed log message for when no album deletion is needed.
 */
package com.oplus.aiunit.vision

object DeleteAlbumsSkipLog : () -> String? {
    override fun invoke(): String? {
        return "deleteAlbumsAndBucketsFromTable: no need to delete albums"
    }
}
