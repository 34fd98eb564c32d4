/*
 * Pairs an XMP schema namespace with a property name for lookups.
 */
package com.oplus.gallery.foundation.xmp

class XmpPropertyKey(
    val schemaNamespace: String,
    val propertyName: String
)
