/*
 * Supplies the message logged when the configured host is empty; the text is produced only when
 * the lambda is invoked, and AihdUrlProvider passes it to GLog.e.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

internal val hostEmptyLog = { "host is empty, please check!!!" }
