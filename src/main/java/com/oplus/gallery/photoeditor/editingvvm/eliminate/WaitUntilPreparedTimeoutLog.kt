/*
 * Holds the timeout message for waitUntilPrepared; the text is produced only when the lambda is
 * invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

private val waitUntilPreparedTimeOutLog = { "[waitUntilPrepared] timeout" }
