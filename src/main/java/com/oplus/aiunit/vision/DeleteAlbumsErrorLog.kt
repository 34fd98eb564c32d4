package com.oplus.aiunit.vision

/**
 * Fixed message with no state, so a single object serves all calls.
 */
object DeleteAlbumsErrorLog : () -> String {
    override fun invoke(): String = "deleteAlbumsAndBucketsFromTable,err"
}
