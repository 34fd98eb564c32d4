/*
 * Lazily supplies the fixed log text for a skipped texture update caused by a null input bitmap.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal val UpdateTextureNullLog = { "[updateTextureByOptimizationState] inputBitmap is null, check your Stack. Texture wont update!" }
