/*
 * Supplies a fixed log message for loading image info from a null or empty media id map.
 */
package com.oplus.aiunit.vision

object LoadImageInfoMapEmptyMessage : () -> String? {
    override fun invoke(): String? {
        return "<loadImageInfoMap> mediaIdMap is null or empty return empty map!"
    }
}
