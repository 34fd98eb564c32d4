/*
 * Looks up one metadata value by an integer key, returning a string or null.
 */
package com.oplus.gallery.frameextractor_lib;

import org.jetbrains.annotations.Nullable;

public interface IMetadataExtractor {

    @Nullable
    String extractMetadata(int metadataKey);
}
