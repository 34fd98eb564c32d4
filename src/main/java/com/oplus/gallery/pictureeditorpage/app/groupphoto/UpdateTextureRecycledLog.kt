/*
 * Lazily supplies the fixed log text for a skipped texture update caused by a recycled input
 * bitmap.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal val UpdateTextureRecycledLog =
    { "[updateTextureByOptimizationState] inputBitmap is recycled, check what happened. Texture update skip." }
