package com.oplus.gallery.foundation.xmp;

import com.adobe.xmp.properties.XMPProperty;

import org.jetbrains.annotations.Nullable;

/**
 * The key may be null, and implementations may return null when no property is found.
 */
public interface XmpContainer {

    /**
     * Gets xmp property.
     *
     * @param key The xmp property key.
     * @return The xmp property.
     */
    @Nullable
    XMPProperty getXmpProperty(@Nullable XmpPropertyKey key);
}
