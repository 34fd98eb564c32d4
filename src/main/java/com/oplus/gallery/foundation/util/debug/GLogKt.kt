/*
 * Provides one shared message lambda that yields no text, for callers that need a message
 * supplier.
 */
package com.oplus.gallery.foundation.util.debug

val emptyMsgBlock: () -> String = { "" }
