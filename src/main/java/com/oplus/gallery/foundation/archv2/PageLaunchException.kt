/*
 * Base exception for a page launch that cannot be performed.
 */
package com.oplus.gallery.foundation.archv2

open class PageLaunchException(message: String) : Exception(message)
