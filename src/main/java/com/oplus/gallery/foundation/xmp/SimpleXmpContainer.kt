/*
 * Wraps parsed XMP metadata behind XmpContainer. create hands the stream to XmpExtractor and
 * builds an instance only when metadata was found. getXmpProperty looks up one property by
 * namespace and name. Lookups never throw: a null key gives null, and a failing lookup is logged
 * and also gives null.
 */
package com.oplus.gallery.foundation.xmp

import com.adobe.xmp.XMPMeta
import com.adobe.xmp.properties.XMPProperty
import com.oplus.gallery.foundation.util.debug.GLog
import java.io.InputStream

class SimpleXmpContainer private constructor(var xmpMeta: XMPMeta) : XmpContainer {

    override fun getXmpProperty(xmpPropertyKey: XmpPropertyKey?): XMPProperty? {
        var xmpProperty: XMPProperty? = null
        if (xmpPropertyKey == null) {
            return null
        }
        // Any Throwable from the XMP library, errors included, is caught, so callers only ever see
        // a property or null.
        try {
            xmpProperty =
                xmpMeta.getProperty(xmpPropertyKey.schemaNamespace, xmpPropertyKey.propertyName)
        } catch (e: Throwable) {
            GLog.e(
                TAG,
                "getXmpProperty, error getting property: ${xmpPropertyKey.propertyName}",
                e
            )
        }
        return xmpProperty
    }

    companion object {
        private const val TAG = "SimpleXmpContainer"

        /**
         * create SimpleXmpContainer instance from stream, or null if no XMP metadata is found.
         */
        @JvmStatic
        fun create(inputStream: InputStream): SimpleXmpContainer? {
            val xmpMeta = XmpExtractor.extract(inputStream)
            return if (xmpMeta != null) SimpleXmpContainer(xmpMeta) else null
        }
    }
}
