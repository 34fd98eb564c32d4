/*
 * Lazily supplies the fixed log text for skipping a texture update when nothing changed.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal val UpdateTextureNoChangeLog = { "[updateTextureByOptimizationState] nothing changed and postTexture is still valid. skip." }
