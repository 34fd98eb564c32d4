/*
 * Reads properties from the JVM system property set, not from Android system properties.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photopager.feature.Properties

object SystemPropertiesReader : Properties {
    override fun get(
        key: String,
        default: String
    ): String =
        System.getProperties().getProperty(key, default)
}
